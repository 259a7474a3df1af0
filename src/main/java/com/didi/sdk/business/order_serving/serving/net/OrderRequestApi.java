/*
 * Sends order-related requests without blocking the caller. Each public method posts a Runnable to
 * ThreadUtils.executeExecutor. The Runnable builds a NetRequest with an API name and the order id
 * as "oid", then hands it to NetClient together with the caller's callback. Results arrive only
 * through that callback, typed by the response model of each endpoint. The threadType field is
 * MAIN unless the package-private constructor is used, and it is set on most of the builders.
 */
package com.didi.sdk.business.order_serving.serving.net;

import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.order_serving.serving.model.CarPoolConfirmBoardResponse;
import com.didi.sdk.business.order_serving.serving.model.MsgBoxData;
import com.didi.sdk.business.order_serving.serving.model.NGetOrderCancelTipsResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderCancelResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderDispatchResponse;
import com.didi.sdk.business.order_serving.tripend.model.NTripInfoResponse;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

/**
 * Order-related requests.
 */
public class OrderRequestApi {
    /**
     * Fixed at construction. It is applied to the requests built by savePassengerCount,
     * getTripInfo, getResendResult, getSceneMsg, reassignOrder and getReassignOrder.
     */
    private final ThreadType threadType;

    public OrderRequestApi() {
        this(ThreadType.MAIN);
    }

    /**
     * Package-private, so code in this package can choose a thread type other than MAIN.
     */
    OrderRequestApi(ThreadType threadType) {
        this.threadType = threadType;
    }

    /**
     * Saves the passenger count of an order
     */
    public void savePassengerCount(final String passengerCount, final String orderId, final NetCallback<BaseNetResponse> callback) {
        // passengerCount is sent as a string exactly as given; nothing checks it before the
        // request is queued.
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                NetRequest params = new NetRequest.NetRequestBuilder()
                        .setApi("dSeat/save")
                        .setThreadType(threadType)
                        .addParam("passenger_count", passengerCount)
                        .addParam("oid", orderId).build();

                NetClient.getInstance().send(params, callback);
            }
        });
    }

    /**
     * getTripInfo
     */
    public void getTripInfo(final String orderId, final NetCallback<NTripInfoResponse> callback) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
                builder.setApi("dTripInfo")
                        .setThreadType(threadType)
                        .addParam("oid", orderId);

                // The city id is read when the task runs on the executor, not when getTripInfo is
                // called, so a change in between is reflected in the request.
                builder.addParam("city_id", AppContext.getInstance().getCityId());
                NetRequest request = builder.build();
                NetClient.getInstance().send(request, callback);
            }
        });
    }


    /**
     * Queries the resend result of an order.
     */
    public void getResendResult(final String orderId, final NetCallback<NOrderDispatchResponse> callback) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
                NetRequest request = builder.setApi("dGetResendResult")
                        .setThreadType(threadType)
                        .addParam("oid", orderId)
                        .build();

                NetClient.getInstance().send(request, callback);
            }
        });
    }

    /**
     * Fetches the scene message of an order.
     */
    public void getSceneMsg(final int type, final String travelId, final String orderId, final NetCallback<MsgBoxData> callback) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
                // The host is set explicitly from ServiceUrlProvider's scene-message host, and
                // sub_type is always sent as 0 whatever type is passed.
                NetRequest request = builder.setHost(ServiceUrlProvider.getInstance().getSceneMsgHost())
                        .setApi("dGetSceneMsg")
                        .setThreadType(threadType)
                        .addParam("oid", orderId)
                        .addParam("travel_id", travelId)
                        .addParam("type", type)
                        .addParam("sub_type", 0)
                        .build();

                NetClient.getInstance().send(request, callback);
            }
        });
    }

    public void reassignOrder(final String orderId, String lastFinishTime,
                              final double latitude, final double longitude, final NetCallback<NOrderCancelResponse> callback) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
                // The request carries oid and the city id, which is read from AppContext when the
                // task runs.
                NetRequest request = builder
                        .setApi("dReassignOrder")
                        .setThreadType(threadType)
                        .addParam("oid", orderId)
                        .addParam("city_id", AppContext.getInstance().getCityId()).build();

                NetClient.getInstance().send(request, callback);
            }
        });
    }

    public void getReassignOrder(final String orderId, final NetCallback<NGetOrderCancelTipsResponse> callback) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                // Sent as POST. The city id is read from AppContext at run time, and the order id
                // goes as "oid" like the other requests.
                NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder()
                        .setApi("dGetReassignOrder")
                        .setPostMethod(true)
                        .addParam("city_id", AppContext.getInstance().getCityId())
                        .setThreadType(threadType)
                        .addParam("oid", orderId);
                // Coordinates are attached only when the user's upload-location switch is on;
                // otherwise the server receives just the order and the city.
                if (UserInfoProvider.getInstance().getSwitches().isUploadLocation()) { 
                    builder.addParam("lat", AppContext.getInstance().getLatitude());
                    builder.addParam("lng", AppContext.getInstance().getLongitude());
                }

                NetRequest request = builder.build();
                NetClient.getInstance().send(request, callback);
            }
        });
    }

    public void confirmBoard(final String orderId, final NetCallback<CarPoolConfirmBoardResponse> callback) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                // The host is the order host from ServiceUrlProvider. No thread type is set on
                // this builder, so the threadType field does not affect this request.
                NetRequest request = new NetRequest.NetRequestBuilder()
                        .setApi("dConfirmBoard")
                        .setHost(ServiceUrlProvider.getInstance().getOrderHost())
                        .addParam("oid", orderId).build();
                NetClient.getInstance().send(request, callback);
            }
        });
    }
}
