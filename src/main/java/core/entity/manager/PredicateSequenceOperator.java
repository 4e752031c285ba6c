package core.entity.manager;

/**
 * An operator defining the logical relationship between a predicate expression and the expression that follows it.
 */
public enum PredicateSequenceOperator
{
    /**
     * Returned for the last expression, and for an expression not in the sequence.
     */
    NONE,
    AND,
    OR,
}
