/*
 * Fetches the home-screen popup banner list from the backend and passes the result to a
 * caller-supplied callback. A background executor builds and sends the POST request. The request
 * carries user, device, screen, network, time and city values plus a launch flag. The raw
 * AdResponse is then reduced to its banner list: a null response or a non-zero errno is reported
 * as a failure, and anything else as a success.
 */
package com.zenvinia.driver.home.banner.popup;

import com.didi.sdk.business.api.AppConfig;
import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didi.sdk.foundation.net.core.NetRequestType;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.tools.utils.DimenUtil;
import com.didi.sdk.tools.utils.NetworkUtil;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.zenvinia.driver.splash.model.AdResponse;
import com.zenvinia.driver.splash.model.BannerResponse;

import java.util.ArrayList;

public class PopupBannerRequest {

    /**
     * callback must not be null, because every outcome calls it. A success can carry a null list
     * when the response has no data section, so callers must handle null as well as an empty list.
     */
    public static void fetchPopupBanners(final boolean isLaunch, final NetCallback<ArrayList<BannerResponse.BannerItem>> callback) {
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                // Every parameter is read on the worker thread when the runnable runs, not when
                // fetchPopupBanners was called. send_time turns seconds into milliseconds, and the
                // 1000L literal keeps the product in long arithmetic: 1,700,000,000 seconds
                // becomes 1,700,000,000,000 instead of wrapping as an int would. is_launch maps
                // true to 1 and false to 0.
                NetRequest request = new NetRequest.NetRequestBuilder()
                        .setBaseUrl(ServiceUrlProvider.getInstance().getBaseUrl())
                        .setPath("dIndexPopup")
                        .setRequestType(NetRequestType.POST)
                        .addParam("resource_name", "d_home_popup")
                        .addParam("business_id", UserInfoProvider.getInstance().getBusinessId())
                        .addParam("coop_mode", UserInfoProvider.getInstance().getCoopMode())
                        .addParam("phone", UserInfoProvider.getInstance().getPhone())
                        .addParam("ip", AndroidUtil.DeviceInfo.getIpAddress(AppContextProvider.getInstance().getContext()))
                        .addParam("width", DimenUtil.getScreenWidth())
                        .addParam("height", DimenUtil.getScreenHeight())
                        .addParam("networkType", NetworkUtil.getNetworkType(AppContextProvider.getInstance().getContext()))
                        .addParam("send_time", 1000L * AppConfig.getInstance().getClock().getCurrentTimeSeconds())
                        .addParam("city_id", AppContext.getInstance().getCityId())
                        .addParam("car_type", UserInfoProvider.getInstance().getCarType())
                        .addParam("is_launch", isLaunch ? 1 : 0)
                        .build();
                NetClient.getInstance().sendRequest(request, new NetCallback<AdResponse>() {
                    @Override
                    public void onFailure(String msg, BaseNetResponse error) {
                        callback.onFailure(msg, error);
                    }

                    @Override
                    public void onSuccess(String msg, AdResponse response) {
                        // The response itself is passed as the error, which compiles because
                        // AdResponse is a BaseNetResponse. When the response is null, the caller
                        // gets a null error together with the original message.
                        if (response == null || response.errno != 0) {
                            callback.onFailure(msg, response);
                        } else {
                            AdResponse.Data data = response.data;
                            ArrayList<BannerResponse.BannerItem> items = null;
                            if (data != null) {
                                items = data.homeBanner;
                            }
                            callback.onSuccess(msg, items);
                        }
                    }
                });
            }
        });
    }
}
