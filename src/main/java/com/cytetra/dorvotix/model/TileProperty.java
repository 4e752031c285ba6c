/*
 * Defines the tile properties: user name, asset, node and sensor ids, measurement JSON text, an
 * integer order and a server UTC date-time.
 */
package com.cytetra.dorvotix.model;

import core.entity.EntityProperty;
import core.entity.IPropertyDefinition;
import core.entity.PropertyDefinition;
import core.entity.PropertyType;

public class TileProperty extends EntityProperty {

    public static final IPropertyDefinition USER_NAME = new PropertyDefinition("Username", PropertyType.TEXT);
    public static final IPropertyDefinition ASSET_ID = new PropertyDefinition("AssetId", PropertyType.TEXT);
    public static final IPropertyDefinition NODE_ID = new PropertyDefinition("NodeId", PropertyType.TEXT);
    public static final IPropertyDefinition SENSOR_ID = new PropertyDefinition("SensorId", PropertyType.TEXT);
    public static final IPropertyDefinition MEASUREMENTS = new PropertyDefinition("Measurements", PropertyType.TEXT);
    /**
     * Order is the only integer field; TileGroup sorts its tiles by it, and the Tile constructor
     * sets it from an int.
     */
    public static final IPropertyDefinition ORDER = new PropertyDefinition("Order", PropertyType.INTEGER);
    public static final IPropertyDefinition DATETIME = new PropertyDefinition("ServerUtcDateTime", PropertyType.TEXT);

    @Override
    public IPropertyDefinition[] getDefinitions() {
        // DATETIME is passed before MEASUREMENTS and ORDER here, unlike the declaration order of
        // the constants.
        return merge(super.getDefinitions(), USER_NAME, ASSET_ID, NODE_ID, SENSOR_ID, DATETIME, MEASUREMENTS, ORDER);
    }
}
