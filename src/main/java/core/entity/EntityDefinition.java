/*
 * Pairs an entity name with its property definition set. toString yields the name, and the set is
 * returned as the same object the constructor was given.
 */
package core.entity;

public class EntityDefinition implements IEntityDefinition {

    private String _entityName;
    private IPropertyDefinitionSet _propertyDefinitions;

    public EntityDefinition(String entityName, IPropertyDefinitionSet propertyDefinitions) {
        _entityName = entityName;
        _propertyDefinitions = propertyDefinitions;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public String getName() {
        return _entityName;
    }

    @Override
    public IPropertyDefinitionSet getProperties() {
        return _propertyDefinitions;
    }
}
