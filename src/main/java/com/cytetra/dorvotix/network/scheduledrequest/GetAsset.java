package com.cytetra.dorvotix.network.scheduledrequest;

import android.content.Context;

import com.cytetra.dorvotix.model.Asset;
import com.cytetra.dorvotix.network.ScheduledRequest;
import com.cytetra.dorvotix.network.request.GetUserAssetRequest;

import core.entity.Entities;
import core.network.RequestResult;

/**
 * Gets generic data for an asset
 */
public class GetAsset extends ScheduledRequest<Asset> {
    public static final String ID = "GetAsset";

    private long _assetId;

    /**
     * Constructor
     *
     * @param context for the request, used for broadcasting
     * @param assetId asset to query
     */
    public GetAsset(Context context, long assetId) {
        super(context, GetUserAssetRequest.request(assetId));

        // The asset id is kept only so that getId differs per asset.
        _assetId = assetId;
    }

    /**
     * Parse RequestResult return object as Asset
     *
     * @param result RequestResult
     * @return Asset object or null for failure
     */
    @Override
    public Asset parseResponse(RequestResult result) {
        Asset asset = null;
        try {
            // An error reply, a missing or non-object "value", or any error while building the
            // entity makes this return null.
            asset = result.isException() ? null : Entities.newEntity(Asset.class, result.data().getJSONObject("value"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return asset;
    }

    @Override
    public String getId() {
        // Each asset gets its own id, e.g. asset 42 gives "GetAsset42".
        return ID + _assetId;
    }
}
