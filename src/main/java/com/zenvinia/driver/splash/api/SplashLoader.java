/*
 * Fetches splash-screen entries from the resource host and hands them to a caller's callback.
 * loadSplash moves the work onto a background executor, builds a POST request from user, device,
 * screen and city values, and sends it through the shared net client. The reply is parsed as an
 * AdResponse. Its splash list is rewrapped in a fresh SplashResponse, so the caller sees only the
 * splash part. Network failures and unusable replies both go to the caller's onFailure.
 */
package com.zenvinia.driver.splash.api;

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
import com.zenvinia.driver.splash.model.SplashResponse;

/**
 * 拉取闪屏
 */
public class SplashLoader {
    public void loadSplash(final NetCallback<SplashResponse> callback) {
        // The request reads several singletons and the screen size, so it is built off the calling
        // thread. callback must not be null, because every result path calls a method on it.
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                // send_time is the current time in seconds multiplied by 1000L to give
                // milliseconds as a long. For example, 12 seconds becomes 12000.
                NetRequest request = new NetRequest.NetRequestBuilder()
                        .setHost(ServiceUrlProvider.getInstance().getResourceHost())
                        .setPath("mget")
                        .setRequestType(NetRequestType.POST)
                        .addParam("resource_name", "d_startpage")//拉取闪屏资源
                        .addParam("business_id", UserInfoProvider.getInstance().getBusinessId())
                        .addParam("coop_mode", UserInfoProvider.getInstance().getCoopMode())
                        .addParam("phone", UserInfoProvider.getInstance().getPhone())
                        .addParam("", AndroidUtil.DeviceInfo.getIpAddress(AppContextProvider.getInstance().getContext()))
                        .addParam("width", DimenUtil.getScreenWidth())
                        .addParam("height", DimenUtil.getScreenHeight())
                        .addParam("networkType", NetworkUtil.getNetworkType(AppContextProvider.getInstance().getContext()))
                        .addParam("send_time", AppConfig.getInstance().getTimeProvider().getCurrentSeconds() * 1000L)
                        .addParam("city_id", AppContext.getInstance().getCityId())
                        .addParam("", UserInfoProvider.getInstance().getToken())
                        .build();

                // The reply is parsed as AdResponse rather than SplashResponse because the splash
                // list arrives inside a data object keyed by resource name.
                NetClient.getInstance().send(request, new NetCallback<AdResponse>() {
                    @Override
                    public void onFailure(String tag, BaseNetResponse netResponse) {
                        // Transport or server failures are passed through unchanged, with the same
                        // tag.
                        callback.onFailure(tag, netResponse);
                    }

                    @Override
                    public void onSuccess(String tag, AdResponse adResponse) {//数据不为空且错误码为0
                        // A delivered reply still counts as a failure in three cases: no parsed
                        // body, a nonzero errno, or a missing data object. The AdResponse itself
                        // is passed on, so the caller can read its errno.
                        if (adResponse == null || adResponse.errno != 0 || adResponse.data == null) {//否则解析失败
                            callback.onFailure(tag, adResponse);
                        } else {
                            // splash may still be null or empty here, so callers should check
                            // hasEntities() before reading entities.
                            SplashResponse splashResponse = new SplashResponse();
                            splashResponse.entities = adResponse.data.splash;
                            callback.onSuccess(tag, splashResponse);
                        }
                    }
                });
            }

        });

    }

}
