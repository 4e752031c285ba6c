/*
 * Builds the POST that looks up an asset id from a node address, sent unchanged as the nodeAddress
 * form field. The static factory returns the bare request, and the constructor wraps it.
 */
package com.cytetra.dorvotix.network.request;

import com.cytetra.dorvotix.DorvoTixAsyncRequest;
import com.cytetra.dorvotix.network.DorvoTixPostRequest;
import com.cytetra.dorvotix.network.ServiceMethod;

import core.network.IRequest;
import core.network.RequestData;

public class GetAssetIdByNodeAddressRequest extends DorvoTixAsyncRequest {

    public GetAssetIdByNodeAddressRequest(String nodeAddress) {
        super(request(nodeAddress));
    }

    public static IRequest request(String nodeAddress) {
        return new DorvoTixPostRequest(ServiceMethod.GET_ASSET_ID_BY_NODE_ADDRESS.url(), new RequestData(new RequestData.Param("nodeAddress", nodeAddress)));
    }


}
