package com.cytetra.dorvotix.network.scheduledrequest;

import android.content.Context;

import com.cytetra.dorvotix.model.AssetGroup;
import com.cytetra.dorvotix.network.ScheduledRequest;
import com.cytetra.dorvotix.network.request.GetAssetGroupsRequest;

import core.entity.Entities;
import core.network.RequestResult;

import java.util.ArrayList;

/**
 * Gets a list of Asset Groups
 */
public class GetAssetGroups extends ScheduledRequest<ArrayList<AssetGroup>> {
    public static final String ID = "GetAssetGroups";

    /**
     * Constructor
     *
     * @param context for the request, used for broadcasting
     */
    public GetAssetGroups(Context context) {
        super(context, GetAssetGroupsRequest.request());
    }

    /**
     * Parse RequestResult return object as a list of AssetGroups
     *
     * @param result RequestResult
     * @return list of AssetGroups or null for failure
     */
    @Override
    public ArrayList<AssetGroup> parseResponse(RequestResult result) {

        ArrayList<AssetGroup> groups = null;

        try {
            // The raw ArrayList cast checks no element types, so the class passed to fromJSONArray
            // must match the list type. Any exception makes this return null.
            groups = (ArrayList) Entities.fromJSONArray(AssetGroup.class, result.data().getJSONArray("value"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return groups;
    }

    @Override
    public String getId() {
        // The id has no parameters, so all GetAssetGroups instances share it.
        return ID;
    }
}
