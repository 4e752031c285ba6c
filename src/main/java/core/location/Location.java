/*
 * Location is an Entity named "Location" whose property set comes from LocationProperty; it can be
 * built empty or from a JSON object.
 */
package core.location;

import core.entity.Entity;
import core.entity.EntityDefinition;
import core.entity.IEntityDefinition;
import core.entity.PropertyException;

import org.json.JSONObject;

public class Location extends Entity {

    /**
     * ctor
     */
    public Location() {
    }

    /**
     * ctor
     */
    public Location(JSONObject obj) throws PropertyException {
        super(obj);
    }

    @Override
    public IEntityDefinition getDefinition() {
        // A new definition object is built on every call.
        return new EntityDefinition("Location", new LocationProperty());
    }
}
