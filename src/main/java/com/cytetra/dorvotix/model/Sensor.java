/*
 * Models a sensor entity bound to the Sensor entity name and the SensorProperty set, built either
 * empty or from a JSON object.
 */
package com.cytetra.dorvotix.model;

import core.entity.Entity;
import core.entity.EntityDefinition;
import core.entity.IEntityDefinition;
import core.entity.PropertyException;

import org.json.JSONObject;

public class Sensor extends Entity {

    public Sensor() { }

    public Sensor(JSONObject jsonEntity) throws PropertyException {
        super(jsonEntity);
    }

    @Override
    public IEntityDefinition getDefinition() {
        return new EntityDefinition("Sensor", new SensorProperty());
    }

    /**
     * String conversion yields the Name property, so a sensor shows as its name.
     */
    @Override
    public String toString() {
        return getTextProperty(SensorProperty.NAME);
    }
}
