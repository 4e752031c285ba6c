/*
 * Defines the tile group properties: a server UTC date-time text and the Tiles text that
 * TileGroup.getTiles parses as a JSON array of tiles.
 */
package com.cytetra.dorvotix.model;

import core.entity.EntityProperty;
import core.entity.IPropertyDefinition;
import core.entity.PropertyDefinition;
import core.entity.PropertyType;

public class TileGroupProperty extends EntityProperty {

    public static final IPropertyDefinition DATETIME = new PropertyDefinition("ServerUtcDateTime", PropertyType.TEXT);
    public static final IPropertyDefinition TILES = new PropertyDefinition("Tiles", PropertyType.TEXT);

    @Override
    public IPropertyDefinition[] getDefinitions() {
        return merge(super.getDefinitions(), DATETIME, TILES);
    }
}
