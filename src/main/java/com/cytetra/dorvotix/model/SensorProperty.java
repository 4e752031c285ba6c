/*
 * Defines the sensor properties, an integer Id and a text Name, added to the inherited
 * definitions; Sensor.toString reads Name.
 */
package com.cytetra.dorvotix.model;

import core.entity.EntityProperty;
import core.entity.IPropertyDefinition;
import core.entity.PropertyDefinition;
import core.entity.PropertyType;

public class SensorProperty extends EntityProperty {
    public static final IPropertyDefinition ID = new PropertyDefinition("Id", PropertyType.INTEGER);
    public static final IPropertyDefinition NAME = new PropertyDefinition("Name", PropertyType.TEXT);

    @Override
    public IPropertyDefinition[] getDefinitions() {
        return merge(super.getDefinitions(), ID, NAME);
    }
}
