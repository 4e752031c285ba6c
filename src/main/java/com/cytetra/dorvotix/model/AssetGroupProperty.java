/*
 * Property definitions for AssetGroup: an integer id, a name, an alert count, and the member asset
 * ids. getDefinitions merges them onto the inherited list.
 */
package com.cytetra.dorvotix.model;

import core.entity.EntityProperty;
import core.entity.IPropertyDefinition;
import core.entity.PropertyDefinition;
import core.entity.PropertyType;

public class AssetGroupProperty extends EntityProperty {

    public static final IPropertyDefinition ID = new PropertyDefinition("Id", PropertyType.INTEGER);
    /**
     * AssetIds is a JSON array serialised as text, which AssetGroup parses on every read instead
     * of storing a list.
     */
    public static final IPropertyDefinition ASSETS_IDS = new PropertyDefinition("AssetIds", PropertyType.TEXT);
    public static final IPropertyDefinition NAME = new PropertyDefinition("Name", PropertyType.TEXT);
    public static final IPropertyDefinition ALERTS_COUNT = new PropertyDefinition("AlertCount", PropertyType.INTEGER);

    @Override
    public IPropertyDefinition[] getDefinitions() {
        return merge(super.getDefinitions(),
                ID, ASSETS_IDS, NAME, ALERTS_COUNT);
    }
}
