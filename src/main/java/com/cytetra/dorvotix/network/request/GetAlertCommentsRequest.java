/*
 * Builds the POST that fetches the comments of one alert, sending the id unchanged as the alertId
 * form field. The constructor wraps the request that the static factory returns.
 */
package com.cytetra.dorvotix.network.request;

import com.cytetra.dorvotix.DorvoTixAsyncRequest;
import com.cytetra.dorvotix.network.DorvoTixPostRequest;
import com.cytetra.dorvotix.network.ServiceMethod;

import core.network.IRequest;
import core.network.RequestData;

public class GetAlertCommentsRequest extends DorvoTixAsyncRequest {
    public GetAlertCommentsRequest(String alertId) {
        super(request(alertId));
    }

    public static IRequest request(String alertId){
        return new DorvoTixPostRequest(ServiceMethod.GET_ALERT_COMMENTS.url(), new RequestData(
                new RequestData.Param("alertId", alertId)));
    }
}
