package com.cytetra.dorvotix.network.scheduledrequest;

import android.content.Context;

import com.cytetra.dorvotix.model.Alert;
import com.cytetra.dorvotix.network.ScheduledRequest;
import com.cytetra.dorvotix.network.request.GetAlertsForUserAssetsRequest;

import core.entity.Entities;
import core.network.RequestResult;

import java.util.ArrayList;

/**
 * Loads the latest Alerts for all of the user's assets
 */
public class GetAlerts extends ScheduledRequest<ArrayList<Alert>> {
    /**
     * No suffix is added to this id, so every GetAlerts instance shares it.
     */
    public static final String ID = "GetAlerts";

    /**
     * Constructor
     * @param context for the request, used for broadcasting
     */
    public GetAlerts(Context context) {
        super(context, GetAlertsForUserAssetsRequest.request());
    }

    /**
     * Parse RequestResult return object as a list of Alerts
     * @param result RequestResult
     * @return list of Alerts or null for failure
     */
    @Override
    public ArrayList<Alert> parseResponse(RequestResult result) {

        ArrayList<Alert> alerts = null;

        try {
            // Any error, such as a missing or non-array "value", is caught and leaves alerts null.
            // Callers must check for null.
            alerts = (ArrayList) Entities.fromJSONArray(Alert.class, result.data().getJSONArray("value"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return alerts;
    }

    @Override
    public String getId() {
        return ID;
    }
}
