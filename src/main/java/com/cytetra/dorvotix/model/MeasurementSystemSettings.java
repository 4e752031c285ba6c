/*
 * Entity holding display settings for measurements, defined as "MeasurementSystemSettings".
 * LoginModel builds it from the settings JSON carried in a login response.
 */
package com.cytetra.dorvotix.model;

import core.entity.Entity;
import core.entity.EntityDefinition;
import core.entity.IEntityDefinition;
import core.entity.PropertyException;

import org.json.JSONObject;

public class MeasurementSystemSettings extends Entity {
    public MeasurementSystemSettings() {}

    public MeasurementSystemSettings(JSONObject object) throws PropertyException {
        super(object);
    }

    @Override
    public IEntityDefinition getDefinition() {
        return new EntityDefinition("MeasurementSystemSettings", new MeasurementSystemSettingsProperty());
    }
}
