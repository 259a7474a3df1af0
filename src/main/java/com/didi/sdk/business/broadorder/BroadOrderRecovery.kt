/*
 * Listens for app-state changes; status 1 schedules a check on the main thread one second later.
 * That check resumes either the serving order through its orderRecovery, or the cached broadcast
 * order through BroadOrderManager; the broadcast order is resumed only when isAllowedIn returns
 * false for the current activity. Any other status is only logged.
 */
package com.didi.sdk.business.broadorder

import android.app.Activity
import com.didi.sdk.business.api.ActivityService
import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.ServiceListener
import com.didi.sdk.business.api.serving.OrderServingService
import com.didi.sdk.tools.utils.ThreadUtils

class BroadOrderRecovery : ServiceListener {
    override fun onAppStatChanged(status: Int) {
        if (status == 1) {
            Logger2.getInstance().log("BroadOrderRecovery", "onAppStatChanged to ACTIVE")
            // All lookups happen inside the posted block, so they see state one second after the
            // change, not at callback time.
            ThreadUtils.postMainDelayed(fun() {
                val servingService = OrderServingService.getInstance()
                val orderCache = servingService.orderCache
                val servingOrder = orderCache.servingOrder
                if ((servingOrder != null) && servingOrder.isValid() && !servingService.isRecovering) {// 有有效的服务中订单且未在恢复中时，优先恢复服务中订单
                    val orderRecovery = servingService.orderRecovery
                    orderRecovery.recover(servingOrder.orderId)
                    // Returning here keeps the broadcast-order path from running in the same pass.
                    return
                }

                val manager = BroadOrderManager.getInstance()
                if (manager.hasCachedOrder()) {
                    val activityService = ActivityService.getInstance()
                    val activity = ContextProviderService.getInstance().getCurrentActivity() as Activity?
                    if (!manager.isAllowedIn(activity)) {
                        val curOrder = manager.orderCache
                        manager.recover(curOrder.orderId)
                    }
                }
            }, 1000L)
        } else {
            Logger2.getInstance().log("BroadOrderRecovery", "onAppStatChanged to INACTIVE")
        }
    }

    companion object {
    }
}
