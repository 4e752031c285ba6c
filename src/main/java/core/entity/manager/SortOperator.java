package core.entity.manager;

/**
 * An ordering to sort values.
 */
public enum SortOperator
{
    /**
     * Each sort expression carries its own order, independent of the others.
     */
    ASCENDING,
    DESCENDING
}
