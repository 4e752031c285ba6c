package com.cytetra.dorvotix.network.scheduledrequest;

import android.content.Context;

import com.cytetra.dorvotix.model.Sensor;
import com.cytetra.dorvotix.network.ScheduledRequest;
import com.cytetra.dorvotix.network.request.GetNodeSensorsRequest;

import core.entity.Entities;
import core.network.RequestResult;

import java.util.ArrayList;

/**
 * Loads the sensors for a given Node
 */
public class GetNodeSensors extends ScheduledRequest<ArrayList<Sensor>> {
    public static final String ID = "GetNodeSensors";

    private long _assetId;
    private long _nodeId;

    /**
     * Constructor
     *
     * @param context for the request, used for broadcasting
     * @param assetId asset to query
     * @param nodeId  node to query
     */
    public GetNodeSensors(Context context, long assetId, long nodeId) {
        super(context, GetNodeSensorsRequest.request(assetId, nodeId));

        // Both ids are kept only for getId.
        _assetId = assetId;
        _nodeId = nodeId;
    }

    /**
     * Parse RequestResult return object as a list of Sensors
     *
     * @param result RequestResult
     * @return list of Sensors or null for failure
     */
    @Override
    public ArrayList<Sensor> parseResponse(RequestResult result) {

        ArrayList<Sensor> sensors = null;

        try {
            // Any exception, including a missing "value" array, makes this return null rather than
            // a list.
            sensors = (ArrayList) Entities.fromJSONArray(Sensor.class, result.data().getJSONArray("value"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sensors;
    }

    @Override
    public String getId() {
        // The two ids are joined with no separator, so asset 1 and node 23 give
        // "GetNodeSensors123".
        return ID + _assetId + _nodeId;
    }
}
