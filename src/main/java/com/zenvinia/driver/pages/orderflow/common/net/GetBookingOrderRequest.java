/*
 * Builds a dGetBookingOrderList request that carries the latitude and longitude from
 * LocationService and sends it, with the caller's callback, through the shared NetClient.
 */
package com.zenvinia.driver.pages.orderflow.common.net;

import com.didi.sdk.business.api.LocationService;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.zenvinia.driver.orderserving.model.NGetBookingOrderResponse;

/** The driver's booked (reserved) orders: dGetBookingOrderList, reply order_list of orders. */
public class GetBookingOrderRequest {
    public static final String API = "dGetBookingOrderList";

    public void send(NetCallback<NGetBookingOrderResponse> callback) {
        // The location is read on each call to send, so every request carries the position at that
        // moment.
        NetRequest request = new NetRequest.NetRequestBuilder()
                .setApi(API)
                .setThreadType(ThreadType.MAIN)
                .addParam("lat", LocationService.getInstance().getLatitude())
                .addParam("lng", LocationService.getInstance().getLongitude())
                .build();
        NetClient.getInstance().send(request, callback);
    }
}
