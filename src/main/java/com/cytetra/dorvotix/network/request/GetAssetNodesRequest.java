package com.cytetra.dorvotix.network.request;

import com.cytetra.dorvotix.DorvoTixAsyncRequest;
import com.cytetra.dorvotix.network.ServiceMethod;

import core.network.IRequest;
import core.network.PostRequest;
import core.network.RequestData;

public class GetAssetNodesRequest extends DorvoTixAsyncRequest {
    public GetAssetNodesRequest(long assetId) {
        super(request(assetId));
    }

    /**
     * Uses core PostRequest directly, so DorvoTixPostRequest.make and its status check are not in
     * play here.
     */
    public static IRequest request(long assetId) {
        return new PostRequest(ServiceMethod.GET_ASSET_NODES.url(), new RequestData(new RequestData.Param("assetId", String.valueOf(assetId))));
    }
}
