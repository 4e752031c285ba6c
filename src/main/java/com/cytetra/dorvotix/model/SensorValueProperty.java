/*
 * Defines the properties of a sensor reading: a real-typed numeric Value plus two text fields for
 * the SI unit and the unit label, passed to merge after the inherited definitions.
 */
package com.cytetra.dorvotix.model;

import core.entity.EntityProperty;
import core.entity.IPropertyDefinition;
import core.entity.PropertyDefinition;
import core.entity.PropertyType;

public class SensorValueProperty extends EntityProperty {

    public static final IPropertyDefinition VALUE = new PropertyDefinition("Value", PropertyType.REAL);
    public static final IPropertyDefinition SI_UNIT = new PropertyDefinition("SiUnit", PropertyType.TEXT);
    public static final IPropertyDefinition UNIT_LABEL = new PropertyDefinition("UnitLabel", PropertyType.TEXT);

    @Override
    public IPropertyDefinition[] getDefinitions() {
        return merge(super.getDefinitions(), VALUE, SI_UNIT, UNIT_LABEL);
    }
}
