/*
 * Sends one parameterless "dGetGuideInfo" request to the API URL and delivers the NNewerGuideInfo
 * reply to the callback; no thread type is set, so NetClient's default applies.
 */
package com.zenvinia.driver.home.request;

import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.zenvinia.driver.home.model.NNewerGuideInfo;

/**
 * 新手引导的请求
 */
public class NewerGuideRequest {

    public void getGuideInfo(NetCallback<NNewerGuideInfo> callback) {
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
        NetRequest netRequest = builder.setUrl(ServiceUrlProvider.getInstance().getApiUrl())
                .setApi("dGetGuideInfo")
                .build();
        // The handle NetClient returns is dropped here, unlike in HomeApi.
        NetClient.getInstance().send(netRequest, callback);
    }
}
