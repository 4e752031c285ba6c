package core.entity.manager;

import core.entity.IPropertyDefinition;

/**
 * A sort expression defining a property on an entity and an order to sort by that property.
 */
public interface ISortExpression
{
    /**
     * Gets the operator defining the order of sorting based on the property.
     *
     * @return the sort operator
     */
    SortOperator getOperator();

    /**
     * Gets the property definition in the sorting definition.
     *
     * @return the definition
     */
    IPropertyDefinition getPropertyDefinition();
}
