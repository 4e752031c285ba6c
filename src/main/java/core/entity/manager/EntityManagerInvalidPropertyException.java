/*
 * Declared only by the update methods that take an IPropertyDefinition array to choose which
 * stored property values are replaced, including the predicate-driven form.
 */
package core.entity.manager;

public class EntityManagerInvalidPropertyException
        extends EntityManagerException
{
    public EntityManagerInvalidPropertyException()
    {
    }

    public EntityManagerInvalidPropertyException(String message)
    {
        super(message);
    }

    public EntityManagerInvalidPropertyException(String message,
                                                 Throwable cause)
    {
        super(message, cause);
    }

    public EntityManagerInvalidPropertyException(Throwable cause)
    {
        super(cause);
    }
}
