package com.cytetra.dorvotix.network.request;

import com.cytetra.dorvotix.DorvoTixAsyncRequest;
import com.cytetra.dorvotix.network.ServiceMethod;

import core.network.IRequest;
import core.network.PostRequest;

/**
 * request object for logout call
 */
public class LogoutRequest extends DorvoTixAsyncRequest {

    /**
     * Constructor
     */
    public LogoutRequest() {
        super(request());
    }

    /**
     * Get Logout DorvoTixAsyncRequest IRequest
     * @return PostRequest requestData
     */
    public static IRequest request() {
        // This request has no parameters, so only the LOGOUT url identifies the call.
        return new PostRequest(ServiceMethod.LOGOUT.url());
    }
}
