/*
 * Property definitions for Asset: an integer Id, an icon URL, a name and an alert count, merged
 * onto the inherited definitions by getDefinitions.
 */
package com.cytetra.dorvotix.model;

import core.entity.EntityProperty;
import core.entity.IPropertyDefinition;
import core.entity.PropertyDefinition;
import core.entity.PropertyType;

public class AssetProperty extends EntityProperty {

    public static final IPropertyDefinition ID = new PropertyDefinition("Id", PropertyType.INTEGER);
    public static final IPropertyDefinition ICON_URL = new PropertyDefinition("IconUrl", PropertyType.TEXT);
    public static final IPropertyDefinition NAME = new PropertyDefinition("Name", PropertyType.TEXT);
    /**
     * The key is "AlertCount" here and in AssetGroupProperty, but "AlertsCount" in
     * MeasurementProperty.
     */
    public static final IPropertyDefinition ALERTS_COUNT = new PropertyDefinition("AlertCount", PropertyType.INTEGER);

    @Override
    public IPropertyDefinition[] getDefinitions() {
        return merge(super.getDefinitions(),
                ID, ICON_URL, NAME, ALERTS_COUNT);
    }
}
