/*
 * Static helpers that build NetRequest objects for the order serving endpoints and send them
 * through the shared NetClient, returning whatever send returns. Only callDriver and nothing else
 * here sets a base URL; the others rely on the builder's default. The three begin-charge entry
 * points differ only in the intercept flag and an optional verify code, and they share one builder
 * in sendBeginCharge.
 */
package com.didi.sdk.business.order_serving.request;

import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.DeviceInfo;
import com.didi.sdk.business.api.LocationProvider;
import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.order_serving.serving.model.NOrderBeginChargeResponse;
import com.didi.sdk.business.order_serving.serving.model.NRunningOrderResponse;
import com.didi.sdk.business.order_serving.serving.model.OrderDetailResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.utils.TimeUtilsKt;

public final class OrderApi {

    public static Object getOrderDetail(String orderId, NetCallback<OrderDetailResponse> callback) {
        NetRequest request = new NetRequest.NetRequestBuilder()
                .api("dOrderDetail")
                .param("oid", orderId)
                .param("new_price_conf", 1)
                .build();

        return NetClient.getInstance().send(request, callback);
    }

    /**
     * Sent with a null callback, so the caller learns nothing of the outcome; IvrCaller uses it
     * this way.
     */
    public static Object callDriver(String orderId) {
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder()
                .baseUrl(ServiceUrlProvider.getInstance().getBaseUrl())
                .api("dCallDriver")
                .param("oid", orderId);
        return NetClient.getInstance().send(builder.build(), null);
    }

    public static Object getRunningOrder(NetCallback<NRunningOrderResponse> callback) {
        NetRequest request = new NetRequest.NetRequestBuilder()
                .api("dGetRunningOrder")
                .build();

        return NetClient.getInstance().send(request, callback);
    }

    /**
     * intercept_status is 1 here and 2 for the other two entry points; beginChargeWithVerifyCode
     * is the non-intercepted form plus a code.
     */
    public static Object beginChargeIntercepted(String orderId, NetCallback<NOrderBeginChargeResponse> callback) {
        return sendBeginCharge(orderId, true, null, callback);
    }

    public static Object beginChargeNotIntercepted(String orderId, NetCallback<NOrderBeginChargeResponse> callback) {
        return sendBeginCharge(orderId, false, null, callback);
    }

    public static Object beginChargeWithVerifyCode(String orderId, String code, NetCallback<NOrderBeginChargeResponse> callback) {
        return sendBeginCharge(orderId, false, code, callback);
    }

    private static Object sendBeginCharge(String oid, boolean intercepted, String code, NetCallback<NOrderBeginChargeResponse> callback) {
        // time is sent as whole seconds in a string: for example, 1234567 ms gives "1234" after
        // the long division.
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder()
                .api("dBeginCharge")
                .param("oid", oid)
                .param("time", String.valueOf(TimeUtilsKt.currentTimeMillis() / 1000L))
                .param("price_driver", 1).param("new_price_conf", 1)
                .param("ddfp", DeviceInfo.getInstance().getDdfp())
                .param("intercept_status", intercepted ? 1 : 2);

        // A blank code adds no verify_code parameter, rather than an empty one.
        if (!SpannableUtilsKt.isBlankText(code)) {
            builder.param("verify_code", code);
        }

        // 开关打开时附带当前位置
        if (UserInfoProvider.getInstance().getLocationConfig().isEnabled()) {
            LocationProvider.LatLng2 loc = AppContext.getInstance().getLatLng();
            // Location is attached only when the switch is on and a position is known; otherwise
            // lat and lng are left out without error.
            if (loc != null) {
                builder.param("lat", loc.latitude);
                builder.param("lng", loc.longitude);
            }
        }

        return NetClient.getInstance().send(builder.build(), callback);
    }
}
