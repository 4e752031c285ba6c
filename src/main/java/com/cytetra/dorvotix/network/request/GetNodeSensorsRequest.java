/*
 * Builds the POST that lists the sensors on one node of an asset, with the two ids sent as the
 * assetId and nodeId form fields. The constructor wraps the request that the static factory
 * returns.
 */
package com.cytetra.dorvotix.network.request;

import com.cytetra.dorvotix.DorvoTixAsyncRequest;
import com.cytetra.dorvotix.network.ServiceMethod;

import core.network.IRequest;
import core.network.PostRequest;
import core.network.RequestData;

public class GetNodeSensorsRequest extends DorvoTixAsyncRequest {
    public GetNodeSensorsRequest(long assetId, long nodeId) {
        super(request(assetId, nodeId));
    }

    /**
     * Uses core PostRequest, not DorvoTixPostRequest. The longs go as decimal text, e.g. 42 becomes
     * "42".
     */
    public static IRequest request(long assetId, long nodeId) {
        return new PostRequest(ServiceMethod.GET_NODE_SENSORS.url(), new RequestData(new RequestData.Param("assetId", String.valueOf(assetId)), new RequestData.Param("nodeId", String.valueOf(nodeId))));
    }
}
