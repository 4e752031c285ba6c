package core.entity.manager;

import core.entity.IPropertyDefinition;

/**
 * A predicate that compares a property definition and value based on a value operator.
 */
public interface IPredicateValueExpression
        extends IPredicateExpression
{
    /**
     * Gets the operator specifying how to relate the property value.
     *
     * @return the operator
     */
    PredicateValueOperator getOperator();

    /**
     * Gets the property definition.
     *
     * @return the definition
     */
    IPropertyDefinition getPropertyDefinition();

    /**
     * Gets the value to compare to the property value.
     *
     * @return the value
     */
    Object getValue();
}
