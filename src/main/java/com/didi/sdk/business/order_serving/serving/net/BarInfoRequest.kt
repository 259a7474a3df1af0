/*
 * Sends the dQueryBarInfo API request to the environment's API URL with the order id and a stage.
 * The stage is the cached current order's status, or 3 when no current order exists. The callback
 * receives an OvertimeInfo, and the method returns whatever NetClient.send returns.
 */
package com.didi.sdk.business.order_serving.serving.net

import com.didi.sdk.business.api.RequestEnvService
import com.didi.sdk.business.order_serving.serving.component.overtime.OvertimeInfo
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.net.NetClient
import com.didi.sdk.foundation.net.NetRequest

object BarInfoRequest {

    @JvmStatic
    fun queryBarInfo(oid: String, callback: NetCallback<OvertimeInfo>): Any {
        val request = NetRequest.NetRequestBuilder()
            .setApi("dQueryBarInfo")
            .setUrl(RequestEnvService.getInstance().getApiUrl())
            .addParam("oid", oid)
            .addParam("stage", OrderCache.getInstance().getCurrentOrder()?.mStatus ?: 3)
            .build()
        return NetClient.getInstance().send(request, callback)
    }
}
