/*
 * Entity type for a single asset, defined as "Asset" with AssetProperty. Besides construction from
 * JSON, it offers an alert count that falls back to zero when the property is absent.
 */
package com.cytetra.dorvotix.model;

import core.entity.Entity;
import core.entity.EntityDefinition;
import core.entity.IEntityDefinition;
import core.entity.PropertyException;

import org.json.JSONObject;

public class Asset extends Entity {
    public Asset() {}

    public Asset(JSONObject object) throws PropertyException {
        super(object);
    }

    @Override
    public IEntityDefinition getDefinition() {
        return new EntityDefinition("Asset", new AssetProperty());
    }

    /**
     * Returns 0 when AlertCount is unset. Otherwise the Long value is narrowed to int, so only its
     * low 32 bits survive.
     */
    public int getAlertsCount() {
        if (isPropertySet(AssetProperty.ALERTS_COUNT))
            return (int) getIntProperty(AssetProperty.ALERTS_COUNT).longValue();
        else
            return 0;
    }
}
