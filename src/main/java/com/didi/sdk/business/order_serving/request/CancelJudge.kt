/*
 * Sends the "dCancelOrderJudge" request to the base URL from RequestEnvService, with the order id
 * as "oid". The parsed NBaseCancelBookOrder is delivered to the listener, and the method returns
 * whatever NetClient.send returns.
 */
package com.didi.sdk.business.order_serving.request

import com.didi.sdk.business.api.RequestEnvService
import com.didi.sdk.business.order_serving.cancel.model.NBaseCancelBookOrder
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.net.NetClient
import com.didi.sdk.foundation.net.NetRequest

/**
 * bookorder cancel
 */
 class CancelJudge {
    companion object {
        fun cancelBookOrderJudge(orderId: String ,listener : NetCallback<NBaseCancelBookOrder>): Any? {
            val request = NetRequest.NetRequestBuilder()
                    .setBaseUrl(RequestEnvService.getInstance().getBaseUrl())
                    .setApi("dCancelOrderJudge")
                    .addParam("oid", orderId)
                    .build()
            return   NetClient.getInstance().send(request, listener)
        }

    }

}
