/*
 * Defines the route entity's properties: an integer asset id, a text asset name and the route
 * points, stored as JSON text that Route.getPoints parses, all passed to merge after the inherited
 * definitions.
 */
package com.cytetra.dorvotix.model;

import core.entity.EntityProperty;
import core.entity.IPropertyDefinition;
import core.entity.PropertyDefinition;
import core.entity.PropertyType;

public class RouteProperty extends EntityProperty {

    public static final IPropertyDefinition ASSET_ID = new PropertyDefinition("AssetId", PropertyType.INTEGER);
    public static final IPropertyDefinition ASSET_NAME = new PropertyDefinition("AssetName", PropertyType.TEXT);
    public static final IPropertyDefinition ROUTE_POINTS = new PropertyDefinition("RoutePoints", PropertyType.TEXT);

    @Override
    public IPropertyDefinition[] getDefinitions() {
        return merge(super.getDefinitions(), ASSET_ID, ASSET_NAME, ROUTE_POINTS);
    }
}
