/*
 * Builds and sends the personal-center network requests. Each method combines a base URL from
 * ServiceUrlProvider with an API name, adds the current city id, hands the request to the shared
 * NetClient and returns whatever send returns, while results arrive through the given callback.
 */
package com.zenvinia.driver.home.component.personalcenter.network;

import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.zenvinia.driver.home.component.personalcenter.model.DFlowActsInfo;
import com.zenvinia.driver.home.component.personalcenter.model.DInfoNewInfo;

public class PersonalCenterApi {

    /**
     * The reply parses into DInfoNewInfo; the city id is read at call time, so a city change
     * applies to the next request.
     */
    public Object requestDriverInfo(NetCallback<DInfoNewInfo> netCallback) {
        NetRequest request = new NetRequest.NetRequestBuilder().setUrl(
                ServiceUrlProvider.getInstance().getDriverInfoBaseUrl()).setApi("dInfoNew")
                .addParam("city_id", AppContext.getInstance().getCityId())
                .build();
        return NetClient.getInstance().send(request, netCallback);
    }

    /**
     * Same shape as requestDriverInfo but against the activities base URL, with a fixed
     * resource_type of "3" added; the reply parses into DFlowActsInfo.
     */
    public Object requestFlowActs(NetCallback<DFlowActsInfo> netCallback) {
        NetRequest request = new NetRequest.NetRequestBuilder().setUrl(
                ServiceUrlProvider.getInstance().getActsBaseUrl()).setApi("dKflowerActs")
                .addParam("city_id", AppContext.getInstance().getCityId())
                .addParam("resource_type", "3")
                .build();
        return NetClient.getInstance().send(request, netCallback);
    }
}
