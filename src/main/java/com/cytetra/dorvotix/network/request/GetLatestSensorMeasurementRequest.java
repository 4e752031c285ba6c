/*
 * Builds the POST for the latest reading of one sensor. The asset, node and sensor ids go
 * unchanged as the assetId, nodeId and sensorId form fields, and the constructor wraps the request
 * the static factory returns.
 */
package com.cytetra.dorvotix.network.request;

import com.cytetra.dorvotix.DorvoTixAsyncRequest;
import com.cytetra.dorvotix.network.DorvoTixPostRequest;
import com.cytetra.dorvotix.network.ServiceMethod;

import core.network.IRequest;
import core.network.RequestData;

public class GetLatestSensorMeasurementRequest extends DorvoTixAsyncRequest {
    public GetLatestSensorMeasurementRequest(String assetId, String nodeId, String sensorId) {
        super(request(assetId, nodeId, sensorId));
    }

    public static IRequest request(String assetId, String nodeId, String sensorId) {
        RequestData data = new RequestData(new RequestData.Param("assetId", assetId), new RequestData.Param("nodeId", nodeId), new RequestData.Param("sensorId", sensorId));
        return new DorvoTixPostRequest(ServiceMethod.GET_LATEST_SENSOR_MEASUREMENT.url(), data);
    }
}
