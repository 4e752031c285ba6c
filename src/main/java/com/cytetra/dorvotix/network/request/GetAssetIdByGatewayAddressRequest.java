/*
 * Builds the POST that looks up an asset id from a gateway address, sent unchanged as the
 * gatewayAddress form field. The static factory returns the bare request, and the constructor
 * wraps it.
 */
package com.cytetra.dorvotix.network.request;

import com.cytetra.dorvotix.DorvoTixAsyncRequest;
import com.cytetra.dorvotix.network.DorvoTixPostRequest;
import com.cytetra.dorvotix.network.ServiceMethod;

import core.network.IRequest;
import core.network.RequestData;

public class GetAssetIdByGatewayAddressRequest extends DorvoTixAsyncRequest {

    public GetAssetIdByGatewayAddressRequest(String gatewayAddress) {
        super(request(gatewayAddress));
    }

    public static IRequest request(String gatewayAddress){
        return new DorvoTixPostRequest(ServiceMethod.GET_ASSET_ID_BY_GATEWAY_ADDRESS.url(), new RequestData(new RequestData.Param("gatewayAddress", gatewayAddress)));
    }


}
