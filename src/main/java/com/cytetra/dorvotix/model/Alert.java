/*
 * Entity type for an alert record, built empty or from a JSONObject. Its definition pairs the name
 * "Alert" with AlertProperty, which lists the fields the alert can hold.
 */
package com.cytetra.dorvotix.model;

import core.entity.Entity;
import core.entity.EntityDefinition;
import core.entity.IEntityDefinition;
import core.entity.PropertyException;

import org.json.JSONObject;

public class Alert extends Entity {
    public Alert() {}

    public Alert(JSONObject object) throws PropertyException {
        super(object);
    }

    @Override
    public IEntityDefinition getDefinition() {
        return new EntityDefinition("Alert", new AlertProperty());
    }
}
