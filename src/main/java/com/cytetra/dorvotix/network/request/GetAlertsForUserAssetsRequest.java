/*
 * Builds the POST that fetches alerts for the user's assets. It uses the URL-only constructor, so
 * no RequestData is supplied and there are no form fields.
 */
package com.cytetra.dorvotix.network.request;

import com.cytetra.dorvotix.DorvoTixAsyncRequest;
import com.cytetra.dorvotix.network.DorvoTixPostRequest;
import com.cytetra.dorvotix.network.ServiceMethod;

import core.network.IRequest;

public class GetAlertsForUserAssetsRequest extends DorvoTixAsyncRequest {
    public GetAlertsForUserAssetsRequest() {
        super(request());
    }

    public static IRequest request(){
        return new DorvoTixPostRequest(ServiceMethod.GET_ALERTS.url());
    }
}
