/*
 * Property definitions for Measurement, naming the keys of one measurement object: asset, node,
 * sensor and sensor-type identifiers, the time, the sensor state and value, and an alert count.
 */
package com.cytetra.dorvotix.model;

import core.entity.EntityProperty;
import core.entity.IPropertyDefinition;
import core.entity.PropertyDefinition;
import core.entity.PropertyType;

public class MeasurementProperty extends EntityProperty {

    /**
     * ID maps to the "AssetId" key, so it identifies the asset, not the measurement. NAME likewise
     * reads "AssetName".
     */
    public static final IPropertyDefinition ID = new PropertyDefinition("AssetId", PropertyType.INTEGER);
    /**
     * The key is "AssetIconUrl", spelled differently from AlertProperty's "AssetIconURL".
     */
    public static final IPropertyDefinition ICON_URL = new PropertyDefinition("AssetIconUrl", PropertyType.TEXT);
    public static final IPropertyDefinition NAME = new PropertyDefinition("AssetName", PropertyType.TEXT);
    public static final IPropertyDefinition TIME = new PropertyDefinition("MeasurementTime", PropertyType.TEXT);
    public static final IPropertyDefinition NODE_ID = new PropertyDefinition("NodeId", PropertyType.INTEGER);
    public static final IPropertyDefinition NODE_NAME = new PropertyDefinition("NodeName", PropertyType.TEXT);
    public static final IPropertyDefinition SENSOR_ID = new PropertyDefinition("SensorId", PropertyType.TEXT);
    /**
     * Read by Measurement.getSensorState, which recognises only red and green, in any case.
     */
    public static final IPropertyDefinition SENSOR_STATE = new PropertyDefinition("SensorState", PropertyType.TEXT);
    /**
     * The sensor type has both an integer id and a text name, unlike AlertProperty's single
     * SensorType text.
     */
    public static final IPropertyDefinition SENSOR_TYPE_ID = new PropertyDefinition("SensorTypeId", PropertyType.INTEGER);
    public static final IPropertyDefinition SENSOR_TYPE_NAME = new PropertyDefinition("SensorTypeName", PropertyType.TEXT);
    /**
     * Holds a JSON object as text, which Measurement.getSensorValue parses into a SensorValue.
     */
    public static final IPropertyDefinition SENSOR_VALUE = new PropertyDefinition("SensorValue", PropertyType.TEXT);
    /**
     * The key is the plural "AlertsCount", unlike "AlertCount" in AssetProperty.
     */
    public static final IPropertyDefinition ALERTS_COUNT = new PropertyDefinition("AlertsCount", PropertyType.INTEGER);

    @Override
    public IPropertyDefinition[] getDefinitions() {
        return merge(super.getDefinitions(),
                ID, ICON_URL, NAME, TIME, NODE_ID, NODE_NAME, SENSOR_ID, SENSOR_STATE,
                SENSOR_TYPE_ID, SENSOR_TYPE_NAME, SENSOR_VALUE, ALERTS_COUNT);
    }
}
