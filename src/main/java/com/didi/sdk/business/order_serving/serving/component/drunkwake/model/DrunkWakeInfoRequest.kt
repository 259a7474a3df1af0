/*
 * Sends a GET to the dKfDrunkReminder API at the server URL from the request environment, with the
 * order id as order_id. The parsed DrunkWakeInfo goes to the given callback. The function returns
 * at once, because the send runs as a ThreadUtils task.
 */
package com.didi.sdk.business.order_serving.serving.component.drunkwake.model

import com.didi.sdk.business.api.RequestEnvService
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.net.NetClient
import com.didi.sdk.foundation.net.NetRequest
import com.didi.sdk.foundation.net.core.NetRequestType
import com.didi.sdk.tools.utils.ThreadUtils

class DrunkWakeInfoRequest {
    companion object {
        fun requestDrunkWakeInfo(orderId: String, callback: NetCallback<DrunkWakeInfo>) {
            // The request is built and sent inside the task, so the server URL is read when the
            // task runs, not when the function is called.
            ThreadUtils.execute {
                NetClient.getInstance().send(NetRequest.NetRequestBuilder()
                        .url(RequestEnvService.getInstance().serverUrl)
                        .api("dKfDrunkReminder")
                        .requestType(NetRequestType.GET)
                        .param("order_id", orderId)
                        .build(), callback
                )
            }
        }
    }
}
