package core.entity.manager;

import core.entity.IPropertyDefinition;

import java.util.Arrays;
import java.util.List;

/**
 * A sort expression defining a property on an entity and an order to sort by that property.
 */
public class SortExpression
        implements ISortExpression, ISortClause
{
    /**
     * Both fields are set only by the constructor.
     */
    private IPropertyDefinition _propertyDefinition;
    private SortOperator _operator;

    /**
     * Creates a sort expression.
     *
     * @param propertyDefinition the definition of the entity property to sort
     * @param operator           the order in which to sort the property value
     */
    public SortExpression(IPropertyDefinition propertyDefinition,
                          SortOperator operator)
    {
        _propertyDefinition = propertyDefinition;
        _operator = operator;
    }

    @Override
    public List<ISortExpression> getSequence()
    {
        // Lets a single expression stand in for a clause with one entry. The list is fixed-size
        // and built fresh on each call.
        return Arrays.asList(new ISortExpression[]{this});
    }

    @Override
    public SortOperator getOperator()
    {
        return _operator;
    }

    @Override
    public IPropertyDefinition getPropertyDefinition()
    {
        return _propertyDefinition;
    }
}
