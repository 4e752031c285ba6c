package core.entity.manager;

import java.util.List;

/**
 * A list of predicates sharing a logical relationship.
 */
public interface IPredicateSequence
{
    /**
     * Gets the logical join between an expression and the expression that follows it.
     *
     * @return the join
     */
    PredicateSequenceOperator getExpressionOperator(IPredicateExpression expression);

    /**
     * Gets the collection of predicate expressions making up this predicate.
     *
     * @return the expressions
     */
    List<IPredicateExpression> getExpressions();
}
