/*
 * Entity wrapping a batch of measurements: a server timestamp and a measurementList property whose
 * text is a JSON array. getMeasurements turns that array into Measurement entities.
 */
package com.cytetra.dorvotix.model;

import core.entity.Entities;
import core.entity.Entity;
import core.entity.EntityDefinition;
import core.entity.IEntityDefinition;
import core.entity.PropertyException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetMeasurements extends Entity{
    public AssetMeasurements() {}

    public AssetMeasurements(JSONObject object) throws PropertyException {
        super(object);
    }

    @Override
    public IEntityDefinition getDefinition() {
        return new EntityDefinition("AssetMeasurements", new AssetMeasurementsProperty());
    }

    /**
     * Starts from an empty list, so an unset property or malformed JSON yields an empty result; a
     * parse error is printed, not thrown. Otherwise the parsed array goes to
     * Entities.fromJSONArray with Measurement.class, and the result is cast to ArrayList.
     */
    public ArrayList<Measurement> getMeasurements() {
        ArrayList<Measurement> measurements = new ArrayList<>();
        try {
            if (isPropertySet(AssetMeasurementsProperty.LIST))
                measurements = (ArrayList<Measurement>) Entities.fromJSONArray(Measurement.class, new JSONArray(getTextProperty(AssetMeasurementsProperty.LIST)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return measurements;
    }
}
