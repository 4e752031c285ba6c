/*
 * Models a single sensor reading entity, mapped to the SensorValue entity name and the
 * SensorValueProperty set; it has no accessors of its own, so callers read its properties through
 * the Entity methods.
 */
package com.cytetra.dorvotix.model;

import core.entity.Entity;
import core.entity.EntityDefinition;
import core.entity.IEntityDefinition;
import core.entity.PropertyException;

import org.json.JSONObject;

public class SensorValue extends Entity {

    public SensorValue() { }

    public SensorValue(JSONObject jsonEntity) throws PropertyException {
        super(jsonEntity);
    }

    @Override
    public IEntityDefinition getDefinition() {
        return new EntityDefinition("SensorValue", new SensorValueProperty());
    }
}
