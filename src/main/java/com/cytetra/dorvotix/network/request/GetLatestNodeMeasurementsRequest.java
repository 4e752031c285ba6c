/*
 * Builds the POST for the latest measurements of one node, sending assetId and nodeId as form
 * fields in that order. The static factory returns the bare request, and the constructor wraps it.
 */
package com.cytetra.dorvotix.network.request;

import com.cytetra.dorvotix.DorvoTixAsyncRequest;
import com.cytetra.dorvotix.network.DorvoTixPostRequest;
import com.cytetra.dorvotix.network.ServiceMethod;

import core.network.IRequest;
import core.network.RequestData;

public class GetLatestNodeMeasurementsRequest extends DorvoTixAsyncRequest {
    public GetLatestNodeMeasurementsRequest(String assetId, String nodeId) {
        super(request(assetId, nodeId));
    }

    public static IRequest request(String assetId, String nodeId) {
        RequestData data = new RequestData(new RequestData.Param("assetId", assetId), new RequestData.Param("nodeId", nodeId));
        return new DorvoTixPostRequest(ServiceMethod.GET_LATEST_NODE_MEASUREMENTS.url(), data);
    }
}
