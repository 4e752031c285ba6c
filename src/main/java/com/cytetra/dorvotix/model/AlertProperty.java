/*
 * Declares the fields of an alert as property definitions, each pairing a JSON key with a type.
 * getDefinitions hands the inherited definitions together with these constants to merge, and Alert
 * uses the result as its definition.
 */
package com.cytetra.dorvotix.model;

import core.entity.EntityProperty;
import core.entity.IPropertyDefinition;
import core.entity.PropertyDefinition;
import core.entity.PropertyType;

public class AlertProperty extends EntityProperty {

    /**
     * The alert Id is typed TEXT, whereas AssetProperty, AssetGroupProperty and NodeProperty type
     * their "Id" as INTEGER.
     */
    public static final IPropertyDefinition ID = new PropertyDefinition("Id", PropertyType.TEXT);
    public static final IPropertyDefinition BEGIN_DATETIME = new PropertyDefinition("BeginDateTime", PropertyType.TEXT);
    public static final IPropertyDefinition END_DATETIME = new PropertyDefinition("EndDateTime", PropertyType.TEXT);
    public static final IPropertyDefinition NODE_NAME = new PropertyDefinition("NodeName", PropertyType.TEXT);
    public static final IPropertyDefinition TRIGGER_NAME = new PropertyDefinition("TriggerName", PropertyType.TEXT);
    public static final IPropertyDefinition SENSOR_ID = new PropertyDefinition("SensorId", PropertyType.TEXT);
    public static final IPropertyDefinition ASSET_NAME = new PropertyDefinition("AssetName", PropertyType.TEXT);
    public static final IPropertyDefinition ASSET_ID = new PropertyDefinition("AssetId", PropertyType.TEXT);
    public static final IPropertyDefinition CAUSE = new PropertyDefinition("Cause", PropertyType.TEXT);
    public static final IPropertyDefinition TRIGGER_CONDITION = new PropertyDefinition("TriggerCondition", PropertyType.TEXT);
    public static final IPropertyDefinition POI_NAME = new PropertyDefinition("POIName", PropertyType.TEXT);
    public static final IPropertyDefinition POI_CONDITION = new PropertyDefinition("POICondition", PropertyType.TEXT);
    public static final IPropertyDefinition MEASUREMENT = new PropertyDefinition("Measurement", PropertyType.TEXT);
    /**
     * The key is spelled "AssetIconURL" with capital URL, while MeasurementProperty reads
     * "AssetIconUrl", so values from one cannot be looked up with the other's definition.
     */
    public static final IPropertyDefinition ASSET_ICON_URL = new PropertyDefinition("AssetIconURL", PropertyType.TEXT);
    public static final IPropertyDefinition MEASUREMENT_TIME = new PropertyDefinition("MeasurementTime", PropertyType.TEXT);
    public static final IPropertyDefinition NODE_ID = new PropertyDefinition("NodeId", PropertyType.TEXT);
    public static final IPropertyDefinition SENSOR_TYPE = new PropertyDefinition("SensorType", PropertyType.TEXT);

    /**
     * The constant is DATETIME, but the key is "ServerDateTime"; it is separate from
     * BeginDateTime, EndDateTime and MeasurementTime.
     */
    public static final IPropertyDefinition DATETIME = new PropertyDefinition("ServerDateTime", PropertyType.TEXT);
    /**
     * HasComments and Handled are typed TEXT, so these flags are read as strings, not booleans.
     */
    public static final IPropertyDefinition HAS_COMMENTS = new PropertyDefinition("HasComments", PropertyType.TEXT);
    public static final IPropertyDefinition HANDLED = new PropertyDefinition("Handled", PropertyType.TEXT);

    @Override
    public IPropertyDefinition[] getDefinitions() {
        // Only the constants listed in this call are handed to merge, so a new field constant must
        // also be added here to take part in the alert's definition.
        return merge(super.getDefinitions(),
                ID, BEGIN_DATETIME, END_DATETIME, NODE_NAME, TRIGGER_NAME, SENSOR_ID,
                ASSET_NAME, ASSET_ID, CAUSE, TRIGGER_CONDITION, POI_NAME, POI_CONDITION,
                MEASUREMENT, ASSET_ICON_URL, MEASUREMENT_TIME, NODE_ID, SENSOR_TYPE,
                DATETIME, HAS_COMMENTS, HANDLED);
    }
}
