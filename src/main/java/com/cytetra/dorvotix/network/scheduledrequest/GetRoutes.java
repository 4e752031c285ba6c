package com.cytetra.dorvotix.network.scheduledrequest;

import android.content.Context;

import com.cytetra.dorvotix.model.Route;
import com.cytetra.dorvotix.network.ScheduledRequest;
import com.cytetra.dorvotix.network.request.GetRouteRequestRequest;

import core.entity.Entities;
import core.network.RequestResult;

import java.util.ArrayList;

/**
 * Gets the routes for the given assets.
 */
public class GetRoutes extends ScheduledRequest<ArrayList<Route>> {
    public static final String ID = "GetRoutes";

    private String _assetIds;

    /**
     * Constructor
     *
     * @param context for the request, used for broadcasting
     * @param assetIds comma delimited list of asset id's, sent wrapped in brackets
     */
    public GetRoutes(Context context, String assetIds, int dayOffset) {
        // The ids are wrapped in brackets before sending, so "3,8" becomes "[3,8]". This is the
        // only request here that passes false as the third argument.
        super(context, GetRouteRequestRequest.request("[" + assetIds + "]", dayOffset), false);

        _assetIds = assetIds;
    }

    /**
     * Parse RequestResult return object as a list of Routes
     *
     * @param result RequestResult
     * @return list of Routes or null for failure
     */
    @Override
    public ArrayList<Route> parseResponse(RequestResult result) {

        ArrayList<Route> routes = null;

        try {
            // Any error reading "value" or building the Routes is caught and makes this return
            // null.
            routes = (ArrayList) Entities.fromJSONArray(Route.class, result.data().getJSONArray("value"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return routes;
    }

    @Override
    public String getId() {
        // The id uses the unwrapped string, e.g. "GetRoutes3,8". The same ids in another order
        // give a different id, and dayOffset is not part of it.
        return ID + _assetIds;
    }
}
