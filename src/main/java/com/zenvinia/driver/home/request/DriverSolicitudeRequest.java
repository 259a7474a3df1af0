/*
 * Sends a single "dStartAppDisplay" request with the current location, an action code and optional
 * extra integer parameters, and hands the reply to the callback. The request is built and sent on
 * a ThreadUtils executor rather than the calling thread.
 */
package com.zenvinia.driver.home.request;

import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.LocationApi;
import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.zenvinia.driver.home.model.NDriverSolicitudeResponse;

public class DriverSolicitudeRequest {

    public void startAppDisplay(final int action,
                                final androidx.collection.ArrayMap<String, Integer> params,
                                final NetCallback<NDriverSolicitudeResponse> callback) {
        LocationApi.LatLng2 location = AppContext.getInstance().getLatLng();
        // Without a known location no request is made and the callback is never called.
        if (location == null) {
            return;
        }
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
                builder.setUrl(ServiceUrlProvider.getInstance().getApiUrl())
                        .setApi("dStartAppDisplay")
                        .addParam("lat", location.lat)
                        .addParam("lng", location.lng)
                        .addParam("action", action);
                if (params != null && params.size() > 0) {
                    for (String key : params.keySet()) {
                        // Blank keys and null values are skipped; for example {"a":1, "":2,
                        // "b":null} adds only a=1 besides lat, lng and action.
                        if (!SpannableUtilsKt.isBlankText(key) && params.get(key) != null) {
                            builder.addParam(key, params.get(key));
                        }
                    }
                }
                NetClient.getInstance().send(builder.build(), callback);
            }
        });
    }
}
