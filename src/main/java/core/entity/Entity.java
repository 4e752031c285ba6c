/*
 * Stores an entity's property values in one JSONObject keyed by property name, checked against the
 * definition that getDefinition returns. setProperty converts each value to the stored form for
 * its type, and getProperty reads it back. The typed getters, toJSON, fromJSON, equals and
 * hashCode are all built on those two calls. Methods that touch the map are synchronized on the
 * instance.
 */
package core.entity;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Entity implements IEntity {

    /**
     * Holds only set properties: a property with no key here counts as unset. fromJSON may replace
     * this object with a snapshot.
     */
    private JSONObject _properties = new JSONObject();

    public Entity() {
    }

    /**
     * Throws the same PropertyException as fromJSON when the input holds a defined property with a
     * bad value.
     */
    public Entity(JSONObject json) throws PropertyException {
        fromJSON(json);
    }

    @Override
    public synchronized void setProperty(IPropertyDefinition property, Object value)
            throws PropertyNotFoundException, PropertyValueException {
        // A property counts as present only if the definition has one with the same name and the
        // same type; otherwise PropertyNotFoundException is thrown before anything is stored.
        if (hasProperty(property)) {
            String name = property.getName();
            try {
                if (value != null) {
                    switch (property.getType()) {
                        case TEXT:
                            // An entity given for a text property is stored as its JSON text,
                            // which getJSONProperty and getEntityProperty later parse back.
                            if (value instanceof IEntity) {
                                _properties.put(name, ((IEntity)value).toJSON().toString());
                            }
                            else {
                                _properties.put(name, value.toString());
                            }
                            break;
                        case INTEGER:
                            if (value instanceof Number) {
                                // Any Number is narrowed to long, so 3.7 is stored as 3; a Date is
                                // stored as its epoch milliseconds, which getDateProperty turns
                                // back into a Date.
                                _properties.put(name, ((Number)value).longValue());
                            }
                            else if (value instanceof Date) {
                                _properties.put(name, ((Date)value).getTime());
                            }
                            else {
                                throw new PropertyValueException("integer number expected");
                            }
                            break;
                        case REAL:
                            if (value instanceof Number) {
                                // Integer inputs are widened, so 5 is stored as 5.0 and read back
                                // as a Double.
                                _properties.put(name, ((Number)value).doubleValue());
                            }
                            else {
                                throw new PropertyValueException("real number expected");
                            }
                            break;
                        default:
                            throw new RuntimeException("undefined property type");
                    }
                }
                else {
                    // null removes the key, so the property becomes unset rather than holding a
                    // null value.
                    if (_properties.has(name)) {
                        _properties.remove(name);
                    }
                }
            }
            catch (JSONException e) {
                // JSONObject.put rejects NaN and infinite doubles, which surfaces here as
                // PropertyValueException.
                throw new PropertyValueException("invalid value");
            }

        }
        else {
            throw new PropertyNotFoundException();
        }
    }

    @Override
    public synchronized Object getProperty(IPropertyDefinition property)
            throws PropertyNotFoundException, PropertyNotSetException{

        Object result = null;
        if (hasProperty(property)) {
            String name = property.getName();
            try {
                // Each branch checks isPropertySet first, so a missing key throws
                // PropertyNotSetException instead of a JSONException; the result is a String, Long
                // or Double according to the type.
                switch (property.getType()) {
                    case TEXT:
                        if (isPropertySet(property)) {
                            result = _properties.getString(name);
                        }
                        else {
                            throw new PropertyNotSetException();
                        }
                        break;
                    case INTEGER:
                        if (isPropertySet(property)) {
                            result = _properties.getLong(name);
                        }
                        else {
                            throw new PropertyNotSetException();
                        }
                        break;
                    case REAL:
                        if (isPropertySet(property)) {
                            result = _properties.getDouble(name);
                        }
                        else {
                            throw new PropertyNotSetException();
                        }
                        break;
                    default:
                        throw new RuntimeException("undefined property type");
                }
            }
            catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        else {
            throw new PropertyNotFoundException();
        }
        return result;
    }

    /**
     * Rejects a property of another type before the lookup, so the cast below matches the Long
     * that getProperty returns for INTEGER.
     */
    public Long getIntProperty(IPropertyDefinition property) throws PropertyNotFoundException, PropertyNotSetException {
        if (property.getType() == PropertyType.INTEGER) {
            return (Long) getProperty(property);
        }
        else {
            throw new PropertyNotFoundException("property with integer type not found");
        }
    }

    public Double getRealProperty(IPropertyDefinition property) throws PropertyNotFoundException, PropertyNotSetException {
        if (property.getType() == PropertyType.REAL) {
            return (Double) getProperty(property);
        }
        else {
            throw new PropertyNotFoundException("property with real type not found");
        }
    }

    public String getTextProperty(IPropertyDefinition property) throws PropertyNotFoundException, PropertyNotSetException {
        if (property.getType() == PropertyType.TEXT) {
            return (String) getProperty(property);
        }
        else {
            throw new PropertyNotFoundException("property with text type not found");
        }
    }

    /**
     * Reads an INTEGER property as epoch milliseconds, so a stored 1000 gives one second after the
     * epoch; PropertyNotSetException passes through unchanged.
     */
    public Date getDateProperty(IPropertyDefinition property) throws PropertyNotFoundException, PropertyNotSetException {
        try {
            return new Date(getIntProperty(property));
        }
        catch (PropertyNotFoundException e) {
            throw new PropertyNotFoundException("date property not found", e);
        }
    }

    /**
     * Parses the text value as a JSON object; text that is not an object, such as a stored "null",
     * is reported as PropertyNotFoundException.
     */
    public JSONObject getJSONProperty(IPropertyDefinition property) throws PropertyNotFoundException, PropertyNotSetException {
        try {
            return new JSONObject(getTextProperty(property));
        }
        catch (PropertyNotFoundException e) {
            throw new PropertyNotFoundException("json property not found", e);
        }
        catch (JSONException e) {
            throw new PropertyNotFoundException("json property not found", e);
        }
        catch (PropertyException e) {
            throw e;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Builds a fresh entity of eClass from the parsed JSON; bad values inside it come out as the
     * PropertyException that fromJSON throws.
     */
    public <E extends IEntity> E getEntityProperty(IPropertyDefinition property, Class<E> eClass)
            throws PropertyNotFoundException, PropertyNotSetException {
        try {
            return Entities.newEntity(eClass, getJSONProperty(property));
        }
        catch (PropertyNotFoundException e) {
            throw new PropertyNotFoundException("entity property not found", e);
        }
        catch (PropertyException e) {
            throw e;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean hasProperty(IPropertyDefinition property) {
        // Looks the name up in the current definition and then compares types, so a same-named
        // property of another type is treated as absent.
        IPropertyDefinition equalProperty = getDefinition().getProperties().getByName(property.getName());
        return equalProperty != null && equalProperty.getType().equals(property.getType());
    }

    @Override
    public synchronized boolean isPropertySet(IPropertyDefinition property) throws PropertyNotFoundException {
        if (hasProperty(property)) {
            return _properties.has(property.getName());
        }
        else {
            throw new PropertyNotFoundException();
        }
    }

    @Override
    public synchronized JSONObject toJSON() {
        JSONObject result = new JSONObject();
        // Only set properties are written, so unset ones are missing from the output rather than
        // null.
        IPropertyDefinition[] properties = getDefinition().getProperties().getDefinitions();
        try {
            for (IPropertyDefinition property : properties) {
                if (isPropertySet(property)) {
                    // Values go out as the String, Long or Double that getProperty returns; a
                    // stored entity stays nested as a JSON string.
                    result.put(property.getName(), getProperty(property));
                }
            }
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    @Override
    public synchronized IEntity fromJSON(JSONObject json) throws PropertyException {
        // snapshot of the current values, restored if the input can't be applied
        JSONObject snapshot = toJSON();
        try {
            IPropertyDefinitionSet properties = getDefinition().getProperties();
            // Keys with no matching definition are skipped. names is null for an empty object,
            // which leaves the entity unchanged.
            JSONArray names = json.names();
            if (names != null) {
                for (int i = 0; i < names.length(); i++) {
                    String name = names.getString(i);
                    IPropertyDefinition property = properties.getByName(name);
                    if (property != null) {
                        // A JSON null unsets a number; text keeps "null", which callers test for.
                        setProperty(property, json.isNull(name) && property.getType() != PropertyType.TEXT ? null : json.get(name));
                    }
                }
            }
        }
        catch (JSONException e) {
            // Setting values stops at the first failure, so keys before it may already have been
            // written; swapping the snapshot back undoes them.
            _properties = snapshot;
            throw new RuntimeException(e);
        }
        catch (PropertyException e) {
            _properties = snapshot;
            throw e;
        }
        return this;
    }

    @Override
    public IEntityDefinition getDefinition() {
        // Unless a subclass overrides this, hasProperty finds only the EntityId integer property,
        // and any other property is reported as not found.
        return new EntityDefinition("__Entity__", new EntityProperty());
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same runtime class, so a subclass instance is never equal to an
        // instance of its parent.
        if (obj != null && getClass().equals(obj.getClass())) {
            IEntity entity = (IEntity)obj;
            // Uses the other entity's definition and compares set properties by their toString
            // text; for example, two REAL values of 2.5 both give "2.5". A property set on only
            // one side makes the entities unequal.
            IPropertyDefinition[] properties = entity.getDefinition().getProperties().getDefinitions();
            for (IPropertyDefinition property : properties) {
                boolean propIsSet = entity.isPropertySet(property);
                if (propIsSet != isPropertySet(property)) {
                    return false;
                }
                if (propIsSet && !entity.getProperty(property).toString().equals(getProperty(property).toString())) {
                    return false;
                }

            }
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Entities that are equal hold the same set values, so they give the same JSON text.
        return toJSON().toString().hashCode();
    }
}
