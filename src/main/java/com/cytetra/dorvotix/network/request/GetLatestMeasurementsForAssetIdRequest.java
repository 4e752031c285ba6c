/*
 * Builds the POST for the latest measurements of one asset. The id is taken as a string and sent
 * unchanged in the assetId form field; the constructor wraps the request the factory builds.
 */
package com.cytetra.dorvotix.network.request;

import com.cytetra.dorvotix.DorvoTixAsyncRequest;
import com.cytetra.dorvotix.network.DorvoTixPostRequest;
import com.cytetra.dorvotix.network.ServiceMethod;

import core.network.IRequest;
import core.network.RequestData;

public class GetLatestMeasurementsForAssetIdRequest extends DorvoTixAsyncRequest {

    public GetLatestMeasurementsForAssetIdRequest(String assetId) {
        super(request(assetId));
    }

    public static IRequest request(String assetId) {
        RequestData data = new RequestData(new RequestData.Param("assetId", assetId));

        return new DorvoTixPostRequest(ServiceMethod.GET_LATEST_MEASUREMENTS_FOR_ASSET_ID.url(), data);
    }

}
