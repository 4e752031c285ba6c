/*
 * Builds the POST for the plot data of one sensor. It packs the asset, node and sensor ids into a
 * one-element JSON array, sent as the sensorIdList field next to dayOffset.
 */
package com.cytetra.dorvotix.network.request;

import com.cytetra.dorvotix.DorvoTixAsyncRequest;
import com.cytetra.dorvotix.network.DorvoTixPostRequest;
import com.cytetra.dorvotix.network.ServiceMethod;

import core.network.IRequest;
import core.network.RequestData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPlotDataForSensorIdListRequest extends DorvoTixAsyncRequest {

    public GetPlotDataForSensorIdListRequest(String assetId, String nodeId, String sensorId, int dayOffset) {
        super(request(assetId, nodeId, sensorId, dayOffset));
    }

    public static IRequest request(String assetId, String nodeId, String sensorId, int dayOffset) {
        // Three parallel lists kept in step by index. Each holds one entry here, so the loop emits
        // exactly one object.
        ArrayList<CharSequence> assetIdList = new ArrayList<CharSequence>();
        ArrayList<CharSequence> nodeIdList = new ArrayList<CharSequence>();
        ArrayList<CharSequence> sensorIdList = new ArrayList<CharSequence>();
        assetIdList.add(assetId);
        nodeIdList.add(nodeId);
        sensorIdList.add(sensorId);
        JSONArray list = new JSONArray();

        // The loop length comes from the asset list, so the node and sensor lists must be at least
        // as long.
        for (int i = 0; i < assetIdList.size(); i++) {
            JSONObject joItem = new JSONObject();
            try {
                joItem.put("AssetId", assetIdList.get(i));
                joItem.put("NodeId", nodeIdList.get(i));
                joItem.put("SensorId", sensorIdList.get(i));
            } catch (JSONException e) {
                // Wrapped in an unchecked exception so that request needs no throws clause.
                throw new RuntimeException(e);
            }
            list.put(joItem);
        }

        // For the ids "1", "2" and "3" with offset 7, sensorIdList carries an array with one
        // object (AssetId "1", NodeId "2", SensorId "3"), and dayOffset carries "7".
        RequestData data = new RequestData(
                new RequestData.Param("sensorIdList", list.toString()),
                new RequestData.Param("dayOffset", String.valueOf(dayOffset)));


        return new DorvoTixPostRequest(ServiceMethod.GET_PLOT_DATA_FOR_SENSORS.url(), data);
    }
}
