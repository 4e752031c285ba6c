package com.cytetra.dorvotix.network.scheduledrequest;

import android.content.Context;

import com.cytetra.dorvotix.model.Asset;
import com.cytetra.dorvotix.network.ScheduledRequest;
import com.cytetra.dorvotix.network.request.GetUserAssetsByGroupIdRequest;

import core.entity.Entities;
import core.network.RequestResult;

import java.util.ArrayList;

/**
 * Loads the user's assets for a given group
 */
public class GetAssets extends ScheduledRequest<ArrayList<Asset>> {
    public static final String ID = "GetAssets";

    /**
     * Constructor
     *
     * @param context for the request, used for broadcasting
     * @param groupId group to query
     */
    public GetAssets(Context context, long groupId) {
        // groupId is used only to build the request and is not stored.
        super(context, GetUserAssetsByGroupIdRequest.request(groupId));
    }

    /**
     * Parse RequestResult return object as a list of Assets
     *
     * @param result RequestResult
     * @return list of Assets or null for failure
     */
    @Override
    public ArrayList<Asset> parseResponse(RequestResult result) {

        ArrayList<Asset> assets = null;

        try {
            // Any error reading "value" or building the Assets is caught and makes this return
            // null.
            assets = (ArrayList) Entities.fromJSONArray(Asset.class, result.data().getJSONArray("value"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return assets;
    }

    @Override
    public String getId() {
        // The id leaves out groupId, so requests for different groups all share "GetAssets".
        return ID;
    }
}
