/*
 * Declares the property set of a plot data entity: nine text-typed definitions describing an
 * asset, node, sensor and sensor type by id and name, plus a constraint and the values, which
 * getDefinitions combines with the definitions inherited from EntityProperty.
 */
package com.cytetra.dorvotix.model;

import core.entity.EntityProperty;
import core.entity.IPropertyDefinition;
import core.entity.PropertyDefinition;
import core.entity.PropertyType;

public class PlotDataProperty extends EntityProperty {

    public static final IPropertyDefinition ASSET_ID = new PropertyDefinition("AssetId", PropertyType.TEXT);
    public static final IPropertyDefinition ASSET_NAME = new PropertyDefinition("AssetName", PropertyType.TEXT);
    public static final IPropertyDefinition NODE_ID = new PropertyDefinition("NodeId", PropertyType.TEXT);
    public static final IPropertyDefinition NODE_NAME = new PropertyDefinition("NodeName", PropertyType.TEXT);
    public static final IPropertyDefinition SENSOR_ID = new PropertyDefinition("SensorId", PropertyType.TEXT);
    public static final IPropertyDefinition SENSOR_TYPE_ID = new PropertyDefinition("SensorTypeId", PropertyType.TEXT);
    public static final IPropertyDefinition SENSOR_TYPE_NAME = new PropertyDefinition("SensorTypeName", PropertyType.TEXT);
    public static final IPropertyDefinition CONSTRAINT = new PropertyDefinition("Constraint", PropertyType.TEXT);
    /**
     * Values is typed as text, so any structured content in it arrives as a string that a caller
     * has to parse itself.
     */
    public static final IPropertyDefinition VALUES = new PropertyDefinition("Values", PropertyType.TEXT);

    @Override
    public IPropertyDefinition[] getDefinitions() {
        // Passes the inherited definitions first and then the nine declared here to merge.
        return merge(super.getDefinitions(), ASSET_ID, ASSET_NAME, NODE_ID, NODE_NAME, SENSOR_ID, SENSOR_TYPE_ID, SENSOR_TYPE_NAME, CONSTRAINT, VALUES);
    }
}
