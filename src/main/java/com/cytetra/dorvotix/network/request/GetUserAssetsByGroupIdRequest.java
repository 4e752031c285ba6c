/*
 * Builds the POST for the user's assets in one group, sending the long group id as decimal text in
 * the groupId field; for example, 7 is sent as "7".
 */
package com.cytetra.dorvotix.network.request;

import com.cytetra.dorvotix.DorvoTixAsyncRequest;
import com.cytetra.dorvotix.network.DorvoTixPostRequest;
import com.cytetra.dorvotix.network.ServiceMethod;

import core.network.IRequest;
import core.network.RequestData;

public class GetUserAssetsByGroupIdRequest extends DorvoTixAsyncRequest {
    public GetUserAssetsByGroupIdRequest(long groupId) {
        super(request(groupId));
    }

    public static IRequest request(long groupId){
        return new DorvoTixPostRequest(ServiceMethod.GET_USER_ASSETS_BY_GROUP_ID.url(), new RequestData(new RequestData.Param("groupId", String.valueOf(groupId))));
    }
}
