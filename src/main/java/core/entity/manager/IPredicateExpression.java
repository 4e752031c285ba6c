package core.entity.manager;

/**
 * A predicate comparing property definitions and values.
 */
public interface IPredicateExpression
{
    /**
     * Gets the collection of predicate expressions making up this predicate.
     *
     * @return the expressions
     */
    IPredicateSequence getSequence();
}
