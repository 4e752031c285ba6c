/*
 * Builds the POST that lists asset groups. It uses the URL-only constructor and sends no form
 * fields; the constructor wraps what the factory returns.
 */
package com.cytetra.dorvotix.network.request;

import com.cytetra.dorvotix.DorvoTixAsyncRequest;
import com.cytetra.dorvotix.network.DorvoTixPostRequest;
import com.cytetra.dorvotix.network.ServiceMethod;

import core.network.IRequest;

public class GetAssetGroupsRequest extends DorvoTixAsyncRequest {
    public GetAssetGroupsRequest() {
        super(request());
    }

    public static IRequest request() {
        return new DorvoTixPostRequest(ServiceMethod.GET_ASSET_GROUPS.url());
    }
}
