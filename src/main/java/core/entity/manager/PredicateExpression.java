package core.entity.manager;

import core.entity.IPropertyDefinition;

/**
 * A predicate that compares a property definition and value based on a value operator.
 */
public class PredicateExpression
        implements IPredicateValueExpression
{
    /**
     * These fields are set only by the constructor and never change afterwards.
     */
    private IPropertyDefinition _propertyDefinition;
    private PredicateValueOperator _operator;
    private Object _value;

    /**
     * Creates a predicate comparing an entity property value and a specified value, specifying how they should be
     * compared.
     *
     * @param propertyDefinition the property involved in the comparison
     * @param operator           the operation involved in the comparison
     * @param value              the value the property is compared to
     */
    public PredicateExpression(IPropertyDefinition propertyDefinition,
                               PredicateValueOperator operator,
                               Object value)
    {
        _propertyDefinition = propertyDefinition;
        _operator = operator;
        _value = value;
    }

    @Override
    public PredicateValueOperator getOperator()
    {
        return _operator;
    }

    @Override
    public IPropertyDefinition getPropertyDefinition()
    {
        return _propertyDefinition;
    }

    @Override
    public IPredicateSequence getSequence()
    {
        // A value expression is a leaf with no nested sequence, so this is always null. Code
        // walking a predicate tree must test for null before descending.
        return null;
    }

    @Override
    public Object getValue()
    {
        return _value;
    }
}
