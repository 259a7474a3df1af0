/*
 * Static helpers that build and send the broadcast-order network requests: pull, strive status
 * query, strive, push dispatch and order card. Each one returns the handle from NetClient.execute,
 * and cancelRequest takes that handle. Every helper except queryOrderCard runs on the worker
 * thread. Pull and strive add lat and lng only when the user has location enabled and the session
 * has a position.
 */
package com.didi.sdk.business.broadorder.net;

import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.DeviceInfo;
import com.didi.sdk.business.api.LocationProvider;
import com.didi.sdk.business.api.PopupManager;
import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.broadorder.model.OrderInfo;
import com.didi.sdk.business.broadorder.model.BroadOrderPullResponse;
import com.didi.sdk.business.broadorder.model.BroadOrderRefuseResponse;
import com.didi.sdk.business.broadorder.model.NOrderCardResponse;
import com.didi.sdk.business.broadorder.model.TapPointInfo;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didi.sdk.foundation.net.core.NetRequestType;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

public class BroadOrderApi {


    /**
     * Captured once when the class loads and shared by every call.
     */
    private static AppContext session = AppContext.getInstance();

    /**
     * OrderInfo fields map to the server fields as follows: type becomes is_assign_order, phone
     * becomes push_token, and status becomes pull_type. is_serial is set from isPooling as 1 or 0.
     */
    public static Object pullOrder(OrderInfo orderInfo, NetCallback<BroadOrderPullResponse> callback) {
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder()
                .setOperation("dPullOrder")
                .addParam("is_serial", 0)
                .addParam("is_assign_order", orderInfo.getType())
                .addParam("push_token", orderInfo.getPhone())
                .addParam("oid", orderInfo.getOrderId())
                .addParam("pull_type", orderInfo.getStatus())
                .addParam("auto_grab_flag", PopupManager.getInstance().getSettings().getAutoGrabFlag())
                .addParam("is_serial",orderInfo.isPooling() ? 1 : 0)
                .setThreadType(ThreadType.WORKER);
        // Both coordinates are skipped together when the session has no position, so lat is never
        // sent without lng.
        if (UserInfoProvider.getInstance().getUserInfo().isLocationEnabled()) {

            LocationProvider.LatLng2 loc = session.getLatLng();
            if (loc != null) {
                builder.addParam("lat", loc.lat);
                builder.addParam("lng",loc.lng);
            }
        }

        NetRequest request = builder.build();

        return NetClient.getInstance().execute(request, callback);
    }

    /**
     * A GET request. The order id is set both on the request itself and as the oid parameter.
     */
    public static Object queryStriveStatus(OrderInfo orderInfo, NetCallback<String> callback) {
        NetRequest request = new NetRequest.NetRequestBuilder()
                .setRequestType(NetRequestType.GET)
                .setOperation("dQueryStriveStatus")
                .setOrderId(orderInfo.getOrderId())
                .addParam("oid", orderInfo.getOrderId())
                .addParam("push_token", orderInfo.getPhone())
                .addParam("is_assign_order", orderInfo.getType())
                .setThreadType(ThreadType.WORKER)
                .build();
        return NetClient.getInstance().execute(request, callback);
    }

    /**
     * 用户点击抢单。
     */
    public static Object striveOrder(OrderInfo orderInfo,TapPointInfo tapPointInfo, NetCallback<String> callback) {
        // Any missing tap info sends -1 for all three tap fields. The title is sent as key, and
        // the phone as pushToken.
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder()
                .setOperation("dStriveOrder")
                .setOrderId(orderInfo.getOrderId())
                .addParam("oid", orderInfo.getOrderId())
                .addParam("key", orderInfo.getTitle())
                .addParam("is_assign_order", orderInfo.getType())
                .addParam("pushToken", orderInfo.getPhone())
                .addParam("tap_point_x",tapPointInfo != null ? tapPointInfo.rawX : -1)
                .addParam("tap_point_y",tapPointInfo != null ? tapPointInfo.rawY : -1)
                .addParam("tap_tool_type",tapPointInfo != null ? tapPointInfo.toolType : -1);
        orderInfo.isFlagged();
        // From grab_scene to history_num the values are constants, except model_type, which comes
        // from the popup settings.
        builder.addParam("grab_scene", 1);
        builder.addParam("is_yuying_driver", 1);//默认给1
        builder.addParam("book_stime", 0);
        builder.addParam("book_etime", 0);
        builder.addParam("listen_distance", 0);
        builder.addParam("model_type", PopupManager.getInstance().getSettings().getModelType());
        builder.addParam("carpool_price", "");
        builder.addParam("carpool_price_key", "");
        builder.addParam("history_num", 0);//目前固定给0
        builder.addParam("deviceid", DeviceInfo.getInstance().getDeviceId());
        builder.addParam("is_serial",orderInfo.isPooling() ? 1 : 0);
        builder.setThreadType(ThreadType.WORKER);

        // Uses the same location rule as pullOrder.
        if (UserInfoProvider.getInstance().getUserInfo().isLocationEnabled()) {

            LocationProvider.LatLng2 loc = session.getLatLng();
            if (loc != null) {
                builder.addParam("lat", loc.lat);
                builder.addParam("lng",loc.lng);
            }
        }

        NetRequest request = builder.build();
        return NetClient.getInstance().execute(request, callback);
    }

    public static Object pushDispatch(OrderInfo orderInfo, boolean cancel, NetCallback<BroadOrderRefuseResponse> callback) {
        // Sent to the dispatch URL from ServiceUrlProvider instead of the client's default target.
        // cancel is encoded as 1 or 0, and city_id comes from the session.
        NetRequest request = new NetRequest.NetRequestBuilder()
                .setUrl(ServiceUrlProvider.getInstance().getDispatchUrl())
                .setOperation("dPushDispatch")
                .addParam("oid", orderInfo.getOrderId())
                .addParam("push_token", orderInfo.getPhone())
                .addParam("pull_type", orderInfo.getStatus())
                .addParam("is_assign_order", orderInfo.getType())
                .addParam("cancel", cancel ? 1 : 0)
                .addParam("city_id", session.getCityId())
                .addParam("is_serial",orderInfo.isPooling() ? 1 : 0)
                .setThreadType(ThreadType.WORKER)
                .build();

        return NetClient.getInstance().execute(request, callback);
    }

    public static Object queryOrderCard(String orderId, int pullType, String pushToken, NetCallback<NOrderCardResponse> callback) {
        // Takes the raw id, pull type and token instead of an OrderInfo. It sets no thread type,
        // so it runs on whatever the client uses by default.
        NetRequest request = new NetRequest.NetRequestBuilder()
                .setOperation("dOrderCard")
                .addParam("oid", orderId)
                .addParam("pull_type", pullType)
                .addParam("push_token", pushToken)
                .build();
        return NetClient.getInstance().execute(request, callback);
    }

    public static void cancelRequest(Object requestId) {
        // A null handle is ignored, so callers can pass a stored handle without checking it first.
        if (requestId != null) {
            NetClient.getInstance().cancel(requestId);
        }
    }

}
