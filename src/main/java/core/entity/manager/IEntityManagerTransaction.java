package core.entity.manager;

/**
 * An interface for managing entity persistence within a transactional context.
 */
public interface IEntityManagerTransaction
        extends IEntityManager
{
    /**
     * Commits the transaction.
     *
     * @return whether the commit succeeded
     */
    boolean commit()
            throws EntityManagerIOException;

    /**
     * Rolls back the transaction.
     */
    void rollback();
}
