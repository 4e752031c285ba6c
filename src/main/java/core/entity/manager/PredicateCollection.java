package core.entity.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of predicates defining a hierarchical structure for comparing entity property values.  The predicates can be
 * used to select matching entities.
 */
public class PredicateCollection
        implements IPredicateCollection, IPredicateSequence
{
    private ArrayList<IPredicateExpression> _expressionList = new ArrayList<>();
    /**
     * Holds one join per neighbouring pair. Entry i links expression i to expression i+1, so it
     * stays one shorter than the expression list.
     */
    private ArrayList<PredicateSequenceOperator> _expressionJoinList = new ArrayList<>();

    /**
     * Creates an empty predicate definition.
     */
    public PredicateCollection()
    {
    }

    /**
     * Creates a collection out of expressions composing a predicate definition.
     *
     * @param expressions the expressions in the predicate
     */
    public PredicateCollection(IPredicateExpression... expressions)
    {
        for (IPredicateExpression expression : expressions)
        {
            add(expression);
        }
    }

    /**
     * Creates an exact match with one criteria.
     *
     * @param expression the criteria that entities must match
     */
    public PredicateCollection(IPredicateExpression expression)
    {
        // Wraps the single argument for the varargs constructor. This overload is chosen over
        // varargs for a one-argument call.
        this(new IPredicateExpression[]{expression});
    }

    @Override
    public IPredicateCollection add(IPredicateExpression expression)
    {
        return addWithAnd(expression);
    }

    @Override
    public IPredicateCollection addWithAnd(IPredicateExpression expression)
    {
        _expressionList.add(expression);

        // The first expression has no predecessor, so no join is stored for it. addWithOr on an
        // empty collection therefore acts like add.
        if (_expressionList.size() > 1)
        {
            _expressionJoinList.add(PredicateSequenceOperator.AND);
        }

        return this;
    }

    @Override
    public IPredicateCollection addWithOr(IPredicateExpression expression)
    {
        _expressionList.add(expression);

        if (_expressionList.size() > 1)
        {
            _expressionJoinList.add(PredicateSequenceOperator.OR);
        }

        return this;
    }

    @Override
    public List<IPredicateExpression> getExpressions()
    {
        return Collections.unmodifiableList(_expressionList);
    }

    @Override
    public PredicateSequenceOperator getExpressionOperator(IPredicateExpression expression)
    {
        // indexOf uses equals, so a duplicate expression always gets the join after its first
        // occurrence. The last expression, or one not held here, gets NONE.
        int index = _expressionList.indexOf(expression);

        if (index != -1 && _expressionJoinList.size() > index)
        {
            return _expressionJoinList.get(index);
        }

        return PredicateSequenceOperator.NONE;
    }

    @Override
    public IPredicateSequence getSequence()
    {
        return this;
    }
}
