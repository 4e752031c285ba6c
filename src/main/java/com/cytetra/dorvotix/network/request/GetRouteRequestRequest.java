/*
 * Builds the POST for the routes of assets over a day offset. assetIds goes unchanged as a single
 * string, so the caller must supply any separators; dayOffset goes as decimal text.
 */
package com.cytetra.dorvotix.network.request;

import com.cytetra.dorvotix.DorvoTixAsyncRequest;
import com.cytetra.dorvotix.network.DorvoTixPostRequest;
import com.cytetra.dorvotix.network.ServiceMethod;

import core.network.IRequest;
import core.network.RequestData;

public class GetRouteRequestRequest extends DorvoTixAsyncRequest {
    public GetRouteRequestRequest(String assetIds, int dayOffset) {
        super(request(assetIds, dayOffset));
    }

    public static IRequest request(String assetIds, int dayOffset) {
        return new DorvoTixPostRequest(ServiceMethod.GET_ROUTE.url(), new RequestData(new RequestData.Param("assetIds", assetIds), new RequestData.Param("dayOffset", String.valueOf(dayOffset))));
    }
}
