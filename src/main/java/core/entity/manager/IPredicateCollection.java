package core.entity.manager;

/**
 * A list of predicates defining a hierarchical structure for comparing entity property values.  The predicates can be
 * used to select matching entities.
 */
public interface IPredicateCollection
        extends IPredicateExpression
{
    /**
     * Adds a predicate definition to define the subset of entities to match.
     *
     * @param predicate an expression in the predicate definition
     */
    IPredicateCollection add(IPredicateExpression predicate);

    /**
     * Adds a predicate definition to filter the subset of entities to match in matching entities.
     *
     * @param predicate an expression in the predicate
     */
    IPredicateCollection addWithAnd(IPredicateExpression predicate);

    /**
     * Adds a predicate definition to expand the subset of entities to match to include matching entities.
     *
     * @param predicate an expression in the predicate
     */
    IPredicateCollection addWithOr(IPredicateExpression predicate);
}
