/*
 * Declared by every IEntityManager method except beginTransaction, and by a transaction's commit
 * but not its rollback. Catching it alone misses the other EntityManagerException subtypes.
 */
package core.entity.manager;

public class EntityManagerIOException
        extends EntityManagerException
{
    public EntityManagerIOException()
    {
    }

    public EntityManagerIOException(String message)
    {
        super(message);
    }

    public EntityManagerIOException(String message,
                                    Throwable cause)
    {
        super(message, cause);
    }

    public EntityManagerIOException(Throwable cause)
    {
        super(cause);
    }
}
