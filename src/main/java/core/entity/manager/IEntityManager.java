package core.entity.manager;

import core.entity.IEntity;
import core.entity.IPropertyDefinition;

import java.util.List;

/**
 * An interface for managing entity persistence.
 */
public interface IEntityManager
{
    /**
     * Adds entities to persistent storage.
     *
     * @param entities the entities to add
     */
    <E extends IEntity> void addEntities(List<E> entities)
            throws EntityManagerEntityAlreadyAddedException, EntityManagerIOException;

    /**
     * Adds an entity to persistent storage.
     *
     * @param entity the entity to add
     */
    void addEntity(IEntity entity)
            throws EntityManagerEntityAlreadyAddedException, EntityManagerIOException;

    /**
     * Begins a transaction.
     * @return an entity manager used to manage persistence within the transactional context
     */
    IEntityManagerTransaction beginTransaction();

    /**
     * Deletes entities of a type from persistent storage.
     *
     * @param entityClass the type of entities to delete
     */
    <E extends IEntity> void deleteEntities(Class<E> entityClass)
            throws EntityManagerIOException;

    /**
     * Deletes entities of a type from persistent storage.
     *
     * @param entityClass  the type of entities to delete
     * @param predicate the predicate to select which entities to delete
     */
    <E extends IEntity> void deleteEntities(Class<E> entityClass,
                                            IPredicateExpression predicate)
            throws EntityManagerIOException;

    /**
     * Deletes entities from persistent storage.
     *
     * @param entities the entities to delete
     */
    <E extends IEntity> void deleteEntities(List<E> entities)
            throws EntityManagerEntityNotFoundException, EntityManagerIOException;

    /**
     * Deletes an entity from persistent storage.
     *
     * @param entity the entity to delete
     */
    void deleteEntity(IEntity entity)
            throws EntityManagerEntityNotFoundException, EntityManagerIOException;

    /**
     * Gets all entities of a type from persistent storage.
     *
     * @param entityClass the type of entities to retrieve
     * @return a list of entries from persistent storage
     */
    <E extends IEntity> List<E> getEntities(Class<E> entityClass)
            throws EntityManagerIOException;

    /**
     * Gets all entities of a type matching specified predicate from persistent storage.
     *
     * @param entityClass the type of entities to retrieve
     * @param predicate    the predicate to select which entities to retrieve
     * @return a list of entries from persistent storage
     */
    <E extends IEntity> List<E> getEntities(Class<E> entityClass,
                                            IPredicateExpression predicate)
            throws EntityManagerIOException;

    /**
     * Gets all entities of a type matching specified predicate from persistent storage, sorted with specified sorting
     * rules.
     *
     * @param entityClass the type of entities to retrieve
     * @param predicate    the predicate to select which entities to retrieve
     * @param sort         the rules to sort the retrieved entities
     * @return a sorted list of entries from persistent storage
     */
    <E extends IEntity> List<E> getEntities(Class<E> entityClass,
                                            IPredicateExpression predicate,
                                            ISortClause sort)
            throws EntityManagerIOException;

    /**
     * Gets the first entities of a type matching specified predicate from persistent storage, sorted with specified
     * sorting rules, overriding to only retrieve a maximum number of entities.
     *
     * @param entityClass the type of entities to retrieve
     * @param predicate    the predicate to select which entities to retrieve
     * @param sort         the rules to sort the retrieved entities
     * @param limit        the number of entities to retrieve
     * @return a maximum-size sorted list of entries from persistent storage
     */
    <E extends IEntity> List<E> getEntities(Class<E> entityClass,
                                            IPredicateExpression predicate,
                                            ISortClause sort,
                                            int limit)
            throws EntityManagerIOException;

    /**
     * Gets a specific entity from persistent storage by identity.
     *
     * @param id           the identity of the entity to retrieve
     * @param entityClass the type of entity to retrieve
     * @return the entity
     */
    <E extends IEntity> E getEntity(Object id,
                                    Class<E> entityClass)
            throws EntityManagerEntityNotFoundException, EntityManagerIOException;

    /**
     * Gets the number of entities of a type in persistent storage.
     *
     * @param entityClass the type of entities to count
     * @return the total number entities of the type in persistent storage
     */
    <E extends IEntity> long getEntityCount(Class<E> entityClass)
            throws EntityManagerIOException;

    /**
     * Gets the number of entities of a type matching a predicate in persistent storage.
     *
     * @param entityClass the type of entities to count
     * @param predicate    the predicate used to select which entities to retrieve
     * @return the number of entities matching the predicate in persistent storage
     */
    <E extends IEntity> long getEntityCount(Class<E> entityClass,
                                            IPredicateExpression predicate)
            throws EntityManagerIOException;

    /**
     * Checks the existence of an entity from persistent storage by identifier.
     *
     * @param id          the identity of the entity to check
     * @param entityClass the type of entity to check
     * @return true if the entity exists, false if no matching entity is found
     */
    <E extends IEntity> boolean hasEntity(Object id,
                                          Class<E> entityClass)
            throws EntityManagerIOException;

    /**
     * Updates entities in persistent storage, replacing values of all properties stored for the entities.
     *
     * @param entities the entities with updated values
     */
    void updateEntities(List<IEntity> entities)
            throws EntityManagerEntityNotFoundException, EntityManagerIOException;

    /**
     * Updates entities in persistent storage, replacing values of specified properties stored for the entities.
     *
     * @param propertyDefinitions the definitions of the property values on the entities to update in persistence
     * @param entities            the entities with updated values
     */
    void updateEntities(List<IEntity> entities,
                        IPropertyDefinition[] propertyDefinitions)
            throws EntityManagerInvalidPropertyException, EntityManagerEntityNotFoundException, EntityManagerIOException;

    /**
     * Updates an entity in persistent storage.
     *
     * @param entity the entity to update
     */
    void updateEntity(IEntity entity)
            throws EntityManagerEntityNotFoundException, EntityManagerIOException;

    /**
     * Updates entities in persistent storage matching a predicate, replacing values of all properties stored for the
     * entities.
     *
     * @param entity    the entity with property values that should replace those in the persisted entities matching
     *                  the predicate
     * @param predicate the predicate to use to determine which entities need updating
     */
    void updateEntity(IEntity entity,
                      IPredicateExpression predicate)
            throws EntityManagerIOException;

    /**
     * Updates an entity in persistent storage, replacing values of specified properties stored for the entity.
     *
     * @param entity              the entity with updated values
     * @param propertyDefinitions the definitions of the property values on the entity to update in persistence
     */
    void updateEntity(IEntity entity,
                      IPropertyDefinition[] propertyDefinitions)
            throws EntityManagerInvalidPropertyException, EntityManagerEntityNotFoundException, EntityManagerIOException;

    /**
     * Updates entities in persistent storage matching a predicate, replacing values of specified properties stored for
     * the entities.
     *
     * @param entity              the entity with property values that should replace those in the persisted entities
     *                            matching the predicate
     * @param propertyDefinitions the definitions of the property values on the entity to update in persistence
     * @param predicate           the predicate to use to determine which entities need updating
     */
    void updateEntity(IEntity entity,
                      IPropertyDefinition[] propertyDefinitions,
                      IPredicateExpression predicate)
            throws EntityManagerInvalidPropertyException, EntityManagerIOException;
}
