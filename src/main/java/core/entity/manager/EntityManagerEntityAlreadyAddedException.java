/*
 * Raised by the add operations of IEntityManager, for a single entity or a list. It extends
 * EntityManagerException, so handlers for that base type also catch it.
 */
package core.entity.manager;

public class EntityManagerEntityAlreadyAddedException
        extends EntityManagerException
{
    public EntityManagerEntityAlreadyAddedException()
    {
    }

    public EntityManagerEntityAlreadyAddedException(String message)
    {
        super(message);
    }

    public EntityManagerEntityAlreadyAddedException(String message,
                                                    Throwable cause)
    {
        super(message, cause);
    }

    public EntityManagerEntityAlreadyAddedException(Throwable cause)
    {
        super(cause);
    }
}
