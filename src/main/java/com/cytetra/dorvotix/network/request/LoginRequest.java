package com.cytetra.dorvotix.network.request;

import com.cytetra.dorvotix.DorvoTixAsyncRequest;
import com.cytetra.dorvotix.network.DorvoTixPostRequest;
import com.cytetra.dorvotix.network.ServiceMethod;

import core.network.IRequest;
import core.network.RequestData;

/**
 * request object for login call
 */
public class LoginRequest extends DorvoTixAsyncRequest {

    /**
     * Constructor
     * @param username User's name
     * @param password User's password
     */
    public LoginRequest(String username, String password) {
        // request() is public, so the same IRequest can also be built without this async wrapper.
        super(request(username, password));
    }

    /**
     * Get Login DorvoTixAsyncRequest IRequest
     * @param username User's name
     * @param password User's password
     * @return DorvoTixPostRequest carrying the credentials
     */
    public static IRequest request(String username, String password) {
        // The credentials are sent as form parameters named "username" and "password", and the
        // server expects exactly these names.
        RequestData requestData = new RequestData(
                new RequestData.Param("username", username),
                new RequestData.Param("password", password)
        );

        // This uses DorvoTixPostRequest; logout uses a plain PostRequest.
        return new DorvoTixPostRequest(ServiceMethod.LOGIN.url(), requestData);
    }
}
