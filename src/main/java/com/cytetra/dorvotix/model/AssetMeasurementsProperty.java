/*
 * Property definitions for AssetMeasurements. Unlike the other property classes here, its keys are
 * lower camel case ("serverUtcDateTime", "measurementList"). The list is typed TEXT because it is
 * stored as JSON text and parsed later.
 */
package com.cytetra.dorvotix.model;

import core.entity.EntityProperty;
import core.entity.IPropertyDefinition;
import core.entity.PropertyDefinition;
import core.entity.PropertyType;

public class AssetMeasurementsProperty extends EntityProperty {

    public static final IPropertyDefinition DATETIME = new PropertyDefinition("serverUtcDateTime", PropertyType.TEXT);
    public static final IPropertyDefinition LIST = new PropertyDefinition("measurementList", PropertyType.TEXT);

    @Override
    public IPropertyDefinition[] getDefinitions() {
        return merge(super.getDefinitions(),
                DATETIME, LIST);
    }
}
