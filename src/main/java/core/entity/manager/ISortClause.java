package core.entity.manager;

import java.util.List;

/**
 * A list of sorts defining a hierarchical structure for ordering a collection of entities.
 */
public interface ISortClause
{
    /**
     * Gets the expressions in the sorting definition.
     *
     * @return the expressions
     */
    List<ISortExpression> getSequence();
}
