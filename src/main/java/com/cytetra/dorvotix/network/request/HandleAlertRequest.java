/*
 * Builds the POST that marks one alert handled, sending the id unchanged as the alertId form
 * field. The constructor wraps the request that the static factory returns.
 */
package com.cytetra.dorvotix.network.request;

import com.cytetra.dorvotix.DorvoTixAsyncRequest;
import com.cytetra.dorvotix.network.DorvoTixPostRequest;
import com.cytetra.dorvotix.network.ServiceMethod;

import core.network.IRequest;
import core.network.RequestData;

public class HandleAlertRequest extends DorvoTixAsyncRequest {
        public HandleAlertRequest(String alertId) {
        super(request(alertId));
    }

    public static IRequest request(String alertId){
        return new DorvoTixPostRequest(ServiceMethod.HANDLE_ALERT.url(), new RequestData(
                new RequestData.Param("alertId", alertId)));
    }
}
