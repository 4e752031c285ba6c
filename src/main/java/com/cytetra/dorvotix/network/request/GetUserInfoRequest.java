/*
 * Builds the user-info POST with an empty RequestData, created inline in the constructor because
 * there is no static factory.
 */
package com.cytetra.dorvotix.network.request;

import com.cytetra.dorvotix.DorvoTixAsyncRequest;
import com.cytetra.dorvotix.network.DorvoTixPostRequest;
import com.cytetra.dorvotix.network.ServiceMethod;

import core.network.RequestData;

public class GetUserInfoRequest extends DorvoTixAsyncRequest {
    public GetUserInfoRequest() {
        super(new DorvoTixPostRequest(ServiceMethod.GET_USER_INFO.url(), new RequestData()));
    }
}
