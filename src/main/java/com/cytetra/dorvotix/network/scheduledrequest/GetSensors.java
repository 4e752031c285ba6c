package com.cytetra.dorvotix.network.scheduledrequest;

import android.content.Context;

import com.cytetra.dorvotix.model.AssetMeasurements;
import com.cytetra.dorvotix.network.ScheduledRequest;
import com.cytetra.dorvotix.network.request.GetLatestMeasurementsForAssetIdRequest;

import core.entity.Entities;
import core.network.RequestResult;

/**
 * Gets the latest measurements for an asset
 */
public class GetSensors extends ScheduledRequest<AssetMeasurements> {
    /**
     * This returns AssetMeasurements for one asset and, unlike the tile requests, neither stores
     * nor broadcasts anything itself.
     */
    public static final String ID = "GetSensors";

    private long _assetId;

    /**
     * Constructor
     *
     * @param context for the request, used for broadcasting
     * @param assetId asset to query
     */
    public GetSensors(Context context, long assetId) {
        // The request takes a String, so the numeric id is turned into text: 42 becomes "42".
        super(context, GetLatestMeasurementsForAssetIdRequest.request(assetId + ""));

        _assetId = assetId;
    }

    /**
     * Parse RequestResult return object as AssetMeasurements
     *
     * @param result RequestResult
     * @return AssetMeasurements object or null for failure
     */
    @Override
    public AssetMeasurements parseResponse(RequestResult result) {

        AssetMeasurements am = null;
        try {
            // An error reply, a missing or non-object "value", or any error while building the
            // entity makes this return null.
            am = result.isException() ? null : Entities.newEntity(AssetMeasurements.class, result.data().getJSONObject("value"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return am;
    }

    @Override
    public String getId() {
        // Each asset gets its own id, e.g. asset 42 gives "GetSensors42".
        return ID + _assetId;
    }
}
