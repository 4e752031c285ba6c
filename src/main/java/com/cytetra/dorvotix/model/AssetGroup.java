/*
 * Entity for a group of assets, defined under the name "AssetsGroup" with AssetGroupProperty. The
 * group's member ids arrive as one text property holding a JSON array. getAssetsCount and
 * getAssetsIdsList each parse that text afresh, print any parse error, and fall back to 0 or an
 * empty list.
 */
package com.cytetra.dorvotix.model;

import core.entity.Entity;
import core.entity.EntityDefinition;
import core.entity.IEntityDefinition;
import core.entity.PropertyException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetGroup extends Entity {
    public AssetGroup() {}

    public AssetGroup(JSONObject object) throws PropertyException {
        super(object);
    }

    @Override
    public IEntityDefinition getDefinition() {
        return new EntityDefinition("AssetsGroup", new AssetGroupProperty());
    }

    /**
     * Counts the array's elements, so text [4,9,12] gives 3. Unset or malformed text gives 0.
     */
    public int getAssetsCount() {
        if (isPropertySet(AssetGroupProperty.ASSETS_IDS))
            try {
                return new JSONArray(getTextProperty(AssetGroupProperty.ASSETS_IDS)).length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return 0;
    }

    /**
     * Returns 0 when AlertCount is unset. Otherwise the Long value is narrowed to int.
     */
    public int getAlertsCount() {
        if (isPropertySet(AssetGroupProperty.ALERTS_COUNT))
            return (int) getIntProperty(AssetGroupProperty.ALERTS_COUNT).longValue();
        else
            return 0;
    }

    /**
     * A new list is built on each call. Each element goes through toString, so a numeric id 12
     * becomes "12".
     */
    public ArrayList<String> getAssetsIdsList() {
        ArrayList<String> ids = new ArrayList<>();
        if (isPropertySet(AssetGroupProperty.ASSETS_IDS))
            try {
                JSONArray array = new JSONArray(getTextProperty(AssetGroupProperty.ASSETS_IDS));
                int count = array.length();
                for (int i=0; i<count; i++)
                    ids.add(array.get(i).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        return ids;
    }
}
