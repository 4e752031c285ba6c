/*
 * Declared by IEntityManager's lookup by identity and by its delete and update methods that take
 * entity objects. hasEntity reports absence as false instead of throwing.
 */
package core.entity.manager;

public class EntityManagerEntityNotFoundException
        extends EntityManagerException
{
    public EntityManagerEntityNotFoundException()
    {
    }

    public EntityManagerEntityNotFoundException(String message)
    {
        super(message);
    }

    public EntityManagerEntityNotFoundException(String message,
                                                Throwable cause)
    {
        super(message, cause);
    }

    public EntityManagerEntityNotFoundException(Throwable cause)
    {
        super(cause);
    }
}
