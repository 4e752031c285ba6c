/*
 * Builds the POST for one user asset, sending the long id as decimal text in the assetId field;
 * for example, 42 is sent as "42".
 */
package com.cytetra.dorvotix.network.request;

import com.cytetra.dorvotix.DorvoTixAsyncRequest;
import com.cytetra.dorvotix.network.DorvoTixPostRequest;
import com.cytetra.dorvotix.network.ServiceMethod;

import core.network.IRequest;
import core.network.RequestData;

public class GetUserAssetRequest extends DorvoTixAsyncRequest {
    public GetUserAssetRequest(long assetId) {
        super(request(assetId));
    }

    public static IRequest request(long assetId) {
        return new DorvoTixPostRequest(ServiceMethod.GET_USER_ASSET.url(), new RequestData(new RequestData.Param("assetId", String.valueOf(assetId))));
    }
}
