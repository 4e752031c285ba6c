/*
 * Common base of the entity manager's failure types: the already-added, not-found, IO and
 * invalid-property exceptions all extend it, and it extends CoreException.
 */
package core.entity.manager;

import core.CoreException;

public class EntityManagerException
        extends CoreException
{
    public EntityManagerException()
    {
    }

    public EntityManagerException(String message)
    {
        super(message);
    }

    public EntityManagerException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public EntityManagerException(Throwable cause)
    {
        super(cause);
    }
}
