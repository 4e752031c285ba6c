package com.cytetra.dorvotix.network.scheduledrequest;

import android.content.Context;

import com.cytetra.dorvotix.model.Node;
import com.cytetra.dorvotix.network.ScheduledRequest;
import com.cytetra.dorvotix.network.request.GetAssetNodesRequest;

import core.entity.Entities;
import core.network.RequestResult;

import java.util.ArrayList;

/**
 * Loads the nodes for a given asset
 */
public class GetNodes extends ScheduledRequest<ArrayList<Node>> {
    public static final String ID = "GetNodes";

    private long _assetId;

    /**
     * Constructor
     *
     * @param context for the request, used for broadcasting
     * @param assetId asset to query
     */
    public GetNodes(Context context, long assetId) {
        super(context, GetAssetNodesRequest.request(assetId));

        // The asset id is kept only so that getId differs per asset.
        _assetId = assetId;
    }

    /**
     * Parse RequestResult return object as a list of Nodes
     *
     * @param result RequestResult
     * @return list of Nodes or null for failure
     */
    @Override
    public ArrayList<Node> parseResponse(RequestResult result) {

        ArrayList<Node> nodes = null;

        try {
            // Errors are printed and swallowed, and null is the only failure signal.
            nodes = (ArrayList) Entities.fromJSONArray(Node.class, result.data().getJSONArray("value"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nodes;
    }

    @Override
    public String getId() {
        // Each asset gets its own id, e.g. asset 5 gives "GetNodes5".
        return ID + _assetId;
    }
}
