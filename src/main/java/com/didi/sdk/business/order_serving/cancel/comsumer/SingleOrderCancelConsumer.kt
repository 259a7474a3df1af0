/*
 * Hooks for a single order. A passenger cancel stores its action in the manager's pendingCancels
 * map and navigates away at once unless a dialog is running. A driver cancel navigates away only
 * when the cancelled order is the current one.
 */
package com.didi.sdk.business.order_serving.cancel.comsumer

import com.didi.sdk.business.api.serving.CancelProcessor
import com.didi.sdk.business.order_serving.cancel.OrderCancelManager
import com.didi.sdk.business.order_serving.serving.ordercache.OrderServingClient
import com.didi.sdk.business.view.BaseRawActivity

class SingleOrderCancelConsumer : ServingCancelConsumer() {

    override fun afterPassengerCancel(msg: CancelProcessor.PassengerCancelOrderMsg) {
        val handler = OrderCancelManager.getInstance()
        val pendingCancels = handler.pendingCancels
        // While a dialog is running, the entry stays queued under this oid. Otherwise the action
        // is used as the navigation type (1 stays 1, anything else becomes 3) and the entry is
        // removed.
        pendingCancels[msg.oid!!] = msg.action
        if (BaseRawActivity.getRunningDialog() == null && !pendingCancels.isEmpty()) {
            cancelOrderWithType(msg.oid!!, msg.action)
            pendingCancels.remove(msg.oid!!)
        }
    }

    override fun afterDriverCancel(msg: CancelProcessor.DriverCancelOrderMsg) {
        OrderServingClient.getCurrentOrder()?.let {
            if (it.mOrderId == msg.oid) {
                // Other orders are left as they are. Only the current one is set to status 7 and
                // navigated away from.
                OrderServingClient.updateStatus(msg.oid, 7)
                cancelOrder(msg.oid)
            }
        }
    }

    override fun priority() = 0
}
