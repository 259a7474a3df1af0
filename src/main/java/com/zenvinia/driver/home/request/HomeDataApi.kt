/*
 * Sends the home screen's two POST requests to the configured base URL, each with common
 * parameters and page_name driver_home, and delivers its callback on the main thread.
 */
package com.zenvinia.driver.home.request

import com.didi.sdk.business.api.RequestEnvService
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.net.NetClient
import com.didi.sdk.foundation.net.NetRequest
import com.didi.sdk.foundation.net.NetResponse
import com.didi.sdk.foundation.net.core.NetRequestType
import com.didichuxing.foundation.rpc.annotation.ThreadType
import com.google.gson.Gson
import com.zenvinia.driver.home.model.HomeBronzeDoor
import com.zenvinia.driver.home.model.a.NetDataEntity

object HomeDataApi {
    /**
     * Asks the dLayout API for the home page layout; the callback receives a HomeBronzeDoor.
     */
    fun fetchHomeDoor(callback: NetCallback<HomeBronzeDoor>) {
        NetClient.getInstance().send(NetRequest.NetRequestBuilder()
            .setBaseUrl(RequestEnvService.getInstance().getBaseUrl()).setApi("dLayout").setThreadType(ThreadType.MAIN)
            .setRequestType(NetRequestType.POST).setNeedCommonParams(true).addParam("page_name", "driver_home").build(), callback)

    }

    /**
     * Asks the dData API for the named components, sent as one JSON array string, so arrayOf("a",
     * "b") becomes ["a","b"].
     */
    fun fetchComponents(componentNames: Array<String>, callback: NetCallback<NetResponse<NetDataEntity>>){
        NetClient.getInstance().send(NetRequest.NetRequestBuilder()
                .setBaseUrl(RequestEnvService.getInstance().getBaseUrl()).setApi("dData").setThreadType(ThreadType.MAIN)
                .setRequestType(NetRequestType.POST).setNeedCommonParams(true).addParam("page_name", "driver_home")
                .addParam("component_name", Gson().toJson(componentNames)).build(), callback)
    }
}
