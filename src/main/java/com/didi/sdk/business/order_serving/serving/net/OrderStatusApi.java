/*
 * Sends order-status requests for the serving flow: checking single and carpool order states,
 * route planning, arrival, finishing, ending the charge and collecting the cancel fee. Every
 * method posts a Runnable to ThreadUtils.executeExecutor that builds or takes a NetRequest and
 * passes it to NetClient with the caller's callback. Calls therefore return at once, and results
 * come back only through that callback. arrived and endCharge add the device location when the
 * upload-location switch is on and a position is known.
 */
package com.didi.sdk.business.order_serving.serving.net;

import android.text.TextUtils;

import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.DeviceInfo;
import com.didi.sdk.business.api.LocationApi;
import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.order_serving.serving.model.NCarPoolOrderStateResponse;
import com.didi.sdk.business.order_serving.serving.model.NCheckOrderResponse;
import com.didi.sdk.business.order_serving.serving.model.NFinishOrderResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderArrivedResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderEndChargeResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderReceiveCancelFeeResponse;
import com.didi.sdk.business.order_serving.serving.model.NRoutePlanResponse;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

/**
 * Service-related interface
 *
 */
public class OrderStatusApi {

    /**
     * MAIN unless the package-private constructor picks another value. It is set on every builder
     * created here, while finishOrder sends a caller-built request unchanged.
     */
    private final ThreadType threadType;
    /**
     * Captured once when the instance is created; arrived and endCharge use it to read the current
     * position.
     */
    private AppContext appContext = AppContext.getInstance();

    OrderStatusApi(ThreadType threadType) {
        this.threadType = threadType;
    }

    public OrderStatusApi() {
        this(ThreadType.MAIN);
    }

    public void checkCarpoolOrderStatus(final String orderIds, final NetCallback<NCarPoolOrderStateResponse> callback) {
        // An empty or null id list returns before anything is queued, so in that case the callback
        // is never invoked.
        if (TextUtils.isEmpty(orderIds)) {
            return;
        }
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                NetRequest netRequest = new NetRequest.NetRequestBuilder()
                        .setApi("dCheckCarpoolOrderStatus")
                        .addParam("oids", orderIds)
                        .setThreadType(threadType)
                        .build();

                NetClient.getInstance().send(netRequest, callback);
            }
        });
    }

    public void checkOrderStatus(final String orderId, final NetCallback<NCheckOrderResponse> callback) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                NetRequest request = new NetRequest.NetRequestBuilder()
                        .setApi("dCheckOrderStatus")
                        .addParam("oid", orderId)
                        .setThreadType(threadType)
                        .build();

                NetClient.getInstance().send(request, callback);
            }
        });
    }

    /**
     * Route Plan
     */
    public void queryRoutePlanning(final String travelId, final int processType, final NetCallback<NRoutePlanResponse> callback) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                NetRequest request = new NetRequest.NetRequestBuilder()
                        .setApi("dQueryRoutePlanning")
                        .addParam("travel_id", travelId)
                        .addParam("process_type", processType)
                        .setThreadType(threadType)
                        .build();

                NetClient.getInstance().send(request, callback);
            }
        });
    }

    /**
     * Arrival
     *
     */
    public void arrived(final String orderId, final boolean isAutoArriving, final boolean isArrivingIntercept, final NetCallback<NOrderArrivedResponse> callback) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                // type encodes the arrival source and intercept_status the intercept flag. For
                // example, isAutoArriving=true with isArrivingIntercept=false gives type=0 and
                // intercept_status=2. A manual, intercepted arrival gives type=1 and
                // intercept_status=1. The device fingerprint from DeviceInfo is sent as ddfp.
                NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder()
                        .setApi("dArrived")
                        .addParam("oid", orderId)
                        .addParam("type", isAutoArriving ? 0 : 1)
                        .addParam("ddfp", DeviceInfo.getInstance().getDdfp())
                        .addParam("intercept_status", isArrivingIntercept ? 1 : 2).setThreadType(threadType);

                // Location is added only when the switch is on and AppContext returns a position.
                // A null LatLng2 sends the request without lat and lng rather than stopping it.
                if (UserInfoProvider.getInstance().getSwitches().isUploadLocation()) { 
                    LocationApi.LatLng2 latLng = appContext.getLatLng();
                    if (latLng != null) {
                        builder.addParam("lat", latLng.lat);
                        builder.addParam("lng", latLng.lng);
                    }
                }

                NetClient.getInstance().send(builder.build(), callback);
            }
        });
    }

    /**
     * End-driving
     *
     */
    public void finishOrder(final NetRequest paramsMap, final NetCallback<NFinishOrderResponse> callback) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                // The caller owns the whole request, including API name, parameters and thread
                // type; this method only moves the send off the calling thread.
                NetClient.getInstance().send(paramsMap, callback);
            }
        });
    }

    /**
     * End-trip
     * plutus_data
     *
     */
    public void endCharge(final String orderId, final boolean isEndChargeIntercept, final NetCallback<NOrderEndChargeResponse> callback) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                // plutus_data is read from OrderCache for this order when the task runs, so it
                // reflects the cache at that moment. intercept_status is 1 when intercepted and 2
                // otherwise.
                NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder()
                        .setApi("dEndCharge")
                        .addParam("oid", orderId)
                        .addParam("plutus_data", OrderCache.getInstance().getPlusData(orderId))
                        .addParam("intercept_status", isEndChargeIntercept ? 1 : 2).setThreadType(threadType);

                if (UserInfoProvider.getInstance().getSwitches().isUploadLocation()) { 
                    LocationApi.LatLng2 latLng = appContext.getLatLng();
                    if (latLng != null) {
                        builder.addParam("lat", latLng.lat);
                        builder.addParam("lng", latLng.lng);
                    }
                }
                NetClient.getInstance().send(builder.build(), callback);
            }
        });
    }

    /**
     * Receives the cancel fee of an order.
     */
    public void receiveCancelFee(final String orderId, final int type, final NetCallback<NOrderReceiveCancelFeeResponse> callback) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                // This request targets the order host from ServiceUrlProvider, and type is
                // forwarded unchanged alongside the order id.
                NetRequest request = new NetRequest.NetRequestBuilder()
                        .setApi("dReceiveCancelFee")
                        .setHost(ServiceUrlProvider.getInstance().getOrderHost())
                        .addParam("oid", orderId)
                        .addParam("type", type)
                        .setThreadType(threadType)
                        .build();

                NetClient.getInstance().send(request, callback);
            }
        });
    }
}
