package core.entity.manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A list of sorts defining a hierarchical structure for ordering a collection of entities.
 */
public class SortClause
        implements ISortClause
{
    List<ISortExpression> _expressionList;

    /**
     * Creates a sort with no expressions.
     */
    public SortClause()
    {
        _expressionList = new ArrayList<>();
    }

    /**
     * Creates a sort with expressions.
     *
     * @param expressions the expressions in the sorting definition
     */
    public SortClause(ISortExpression... expressions)
    {
        // Copies into an ArrayList because Arrays.asList is fixed-size, and add would throw on it.
        // The copy also detaches the clause from the caller's array.
        _expressionList = new ArrayList<>(Arrays.asList(expressions));
    }

    /**
     * Adds a sorting expression onto the end of the definition.
     *
     * @param expression the sort expression
     * @return an updated definition
     */
    public SortClause add(ISortExpression expression)
    {
        _expressionList.add(expression);
        return this;
    }

    @Override
    public List<ISortExpression> getSequence()
    {
        // A read-only view. Later add calls show through it, but callers cannot change it.
        return Collections.unmodifiableList(_expressionList);
    }
}
