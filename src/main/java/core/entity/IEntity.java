/*
 * Contract for an entity whose typed values are read and written through property definitions and
 * converted to and from JSON; Entity's fromJSON returns the entity itself.
 */
package core.entity;

import org.json.JSONObject;

public interface IEntity {

    IEntityDefinition getDefinition();

    void setProperty(IPropertyDefinition property, Object value)
            throws PropertyNotFoundException, PropertyValueException;

    Object getProperty(IPropertyDefinition property)
            throws PropertyNotFoundException, PropertyNotSetException;

    boolean hasProperty(IPropertyDefinition property);

    boolean isPropertySet(IPropertyDefinition property) throws PropertyNotFoundException;

    IEntity fromJSON(JSONObject json) throws PropertyException;

    JSONObject toJSON();
}
