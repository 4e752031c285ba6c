package com.cytetra.dorvotix.network.request;

import com.cytetra.dorvotix.DorvoTixAsyncRequest;
import com.cytetra.dorvotix.network.DorvoTixPostRequest;
import com.cytetra.dorvotix.network.ServiceMethod;

import core.network.IRequest;
import core.network.RequestData;

/**
 * Saves user's subscribed groups to the service
 */
public class SaveSubscribedGroupsRequest extends DorvoTixAsyncRequest {

    /**
     * Constructor
     * @param tiles value sent as the "tiles" parameter
     */
    public SaveSubscribedGroupsRequest(String tiles) {
        super(request(tiles));
    }

    private static IRequest request(String tiles) {
        // The whole value goes out as a single "tiles" parameter, so the caller must encode any
        // list before building the request.
        RequestData data = new RequestData(new RequestData.Param("tiles", tiles));
        return new DorvoTixPostRequest(ServiceMethod.SAVE_SUBSCRIBED_GROUPS.url(), data);
    }
}
