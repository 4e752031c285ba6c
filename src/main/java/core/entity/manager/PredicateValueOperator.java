package core.entity.manager;

/**
 * An operator defining a comparison.
 */
public enum PredicateValueOperator
{
    /**
     * LESS and GREATER exclude equality, while the _EQUAL forms include it.
     */
    EQUAL,
    NOT_EQUAL,
    LESS,
    GREATER,
    LESS_EQUAL,
    GREATER_EQUAL
}
