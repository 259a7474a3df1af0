/*
 * Sends the driver status check (operation "dCheckDriverStatus") to the driver service URL on a
 * background executor. When the user is logged in and a last location is known, it adds that
 * location's latitude and longitude as parameters.
 */
package com.didi.sdk.business.statedetect;

import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.LocationInfo;
import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didi.sdk.tools.utils.ThreadUtils;

class DriverStatusRequest {//驾驶者状态请求

    void requestStatus(final NetCallback<BaseNetResponse> callback) {
        // The request is built and sent on ThreadUtils' executor, so requestStatus returns at once
        // and the callback is invoked later by NetClient.
        ThreadUtils.executeExecutor(() -> postDriverStatus(callback));
    }

    private static void postDriverStatus(NetCallback callback) {
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder()
                .url(ServiceUrlProvider.getInstance().getDriverUrl())
                .operation("dCheckDriverStatus");//组装参数
        // Coordinates are only considered for a logged-in user. A missing location just sends the
        // request without them.
        if (UserInfoProvider.getInstance().getLoginInfo().isLogin()) {
            LocationInfo.LatLng2 lastLocation = AppContext.getInstance().getLatLng();//当前的位置
            if (lastLocation != null) {//添加位置参数
                builder.param("lat", lastLocation.latitude);
                builder.param("lng", lastLocation.longitude);
            }
        }
        NetClient.getInstance().send(builder.build(), callback);
    }


}
