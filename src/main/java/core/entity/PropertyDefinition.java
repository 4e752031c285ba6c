package core.entity;

/**
 * A property's name and the type of its stored value.
 */
public class PropertyDefinition implements IPropertyDefinition {

    private String _name;
    private PropertyType _type;

    public PropertyDefinition(String name, PropertyType type) {
        _name = name;
        _type = type;
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public PropertyType getType() {
        return _type;
    }
}
