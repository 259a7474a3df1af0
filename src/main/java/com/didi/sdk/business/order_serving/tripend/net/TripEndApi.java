/*
 * Builds the trip-end network requests and sends them through NetClient: the final order detail,
 * an improve-praise query and an improve-praise button event. Each call sets the callback thread
 * chosen at construction. Each returns the handle from NetClient.send, which callers keep so the
 * request can later be passed to NetClient.cancel.
 */
package com.didi.sdk.business.order_serving.tripend.net;

import android.text.TextUtils;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.LocationProvider;
import com.didi.sdk.business.api.LocationServiceProvider;
import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.order_serving.tripend.model.ImprovePraiseResponse;
import com.didi.sdk.business.order_serving.tripend.model.NTripDetailResponse;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didi.sdk.foundation.net.core.NetRequestType;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

public final class TripEndApi {

    private final ThreadType threadType;

    private com.didi.sdk.business.api.AppContext locationProvider;

    TripEndApi(ThreadType threadType) {
        locationProvider = LocationProvider.getInstance();
        this.threadType = threadType;
    }

    /**
     * Callbacks run on the main thread unless the package-private constructor is given another
     * ThreadType.
     */
    public  TripEndApi() {
        this(ThreadType.MAIN);
    }

    /**
     * The parameter set depends on the flags. Called from TripEndPresenter, flush 2 sends
     * is_final=1 only, flush 3 sends is_final=1 plus for_cancel=1, and flush 1 sends neither.
     */
    public Object getOrderFinalDetail(String oid, String vendorID, String is_final, boolean inCancel, NetCallback<NTripDetailResponse> tripEndInfoForPassengerCallback) {
        
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder()
        .setUrl(ServiceUrlProvider.getInstance().getOrderUrl())
        .setApi("dGetOrderFinalDetail")
        .setThreadType(threadType)
        .addParam("oid", oid)
        .addParam("travel_id", vendorID);

        builder.addParam("appid", AppInfoService.getInstance().getAppId());

        // A null or empty is_final is left out of the request rather than sent as an empty value.
        if (!TextUtils.isEmpty(is_final)) {
            builder.addParam("is_final", is_final);
        }

        if (inCancel) {
            builder.addParam("for_cancel", 1);
        }

        // Coordinates are attached only when the user setting allows location and a fix is
        // available. Otherwise the request goes out without lat and lng.
        if (UserInfoProvider.getInstance().getSettings().isLocationEnabled()) {
            LocationServiceProvider.LatLng2 gps = locationProvider.getLatLng();
            if (gps != null) {
                builder.addParam("lat", gps.latitude);
                builder.addParam("lng", gps.longitude);
            }
        }
        return NetClient.getInstance().send(builder.build(), tripEndInfoForPassengerCallback);
    }

    /**
     * Unlike the detail request, both praise calls set GET or POST explicitly and target the
     * praise service URL instead of the order URL.
     */
    public Object requestImprovePraise(String sceneType, String orderId, String money,
                                       NetCallback<ImprovePraiseResponse> callback) {
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder()
                .setUrl(ServiceUrlProvider.getInstance().getPraiseUrl())
                .setApi("dKfDriverImprovePraise")
                .setRequestType(NetRequestType.GET)
                .setThreadType(threadType)
                .addParam("scene_type", sceneType)
                .addParam("order_id", orderId)
                .addParam("money", money);
        return NetClient.getInstance().send(builder.build(), callback);
    }

    public Object postImprovePraiseEvent(String sceneType, int btnType, NetCallback<BaseNetResponse> callback) {
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder()
                .setUrl(ServiceUrlProvider.getInstance().getPraiseUrl())
                .setApi("dImprovePraiseEvent")
                .setRequestType(NetRequestType.POST)
                .setThreadType(threadType)
                .addParam("scene_type", sceneType)
                .addParam("btn_type", btnType);
        return NetClient.getInstance().send(builder.build(), callback);
    }

}
