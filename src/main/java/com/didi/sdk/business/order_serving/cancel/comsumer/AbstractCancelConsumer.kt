/*
 * Shared handling for passenger and driver cancel messages. Each handler drops the order from
 * ApiProvider, casts the message to its specific kind, hands it to the subclass, and finally
 * clears it from OrderServingClient. Subclasses can therefore still read the cached order while
 * they run. Consumers are ordered by priority(), and there are helpers that navigate away from the
 * cancelled order.
 */
package com.didi.sdk.business.order_serving.cancel.comsumer

import com.didi.sdk.business.api.ApiProvider
import com.didi.sdk.business.api.serving.CancelProcessor
import com.didi.sdk.business.api.serving.OrderServingService
import com.didi.sdk.business.order_serving.serving.ordercache.OrderServingClient

abstract class AbstractCancelConsumer : CancelProcessor.Consumer() {

    private val classNameLazy = lazy { javaClass.simpleName }

    override fun compareTo(other: CancelProcessor.Consumer): Int {
        // A consumer not derived from this class counts as priority 0, so a priority-2 consumer
        // compared with one returns 1.
        val otherPriority = (other as? AbstractCancelConsumer)?.priority() ?: 0
        return if (this.priority() > otherPriority) {
            1
        } else if (this.priority() == otherPriority) {
            0
        } else -1
    }


    override fun onPassengerCancel(msg: CancelProcessor.Message) {
        val oid = msg.orderId()
        ApiProvider.getInstance().removeOrder(oid)
        // The cast throws ClassCastException if the message is not the passenger kind. clearOrder
        // comes after the hook because subclasses look the order up in OrderServingClient.
        val passengerMsg = msg as CancelProcessor.PassengerCancelOrderMsg
        processPassengerCancel(passengerMsg)
        OrderServingClient.clearOrder(oid)
    }

    override fun onDriverCancel(msg: CancelProcessor.Message) {
        val oid = msg.orderId()
        ApiProvider.getInstance().removeOrder(oid)
        val driverMsg = msg as CancelProcessor.DriverCancelOrderMsg
        processDriverCancel(driverMsg)
        OrderServingClient.clearOrder(oid)
    }


    /** Consumers are asked in priority order (lowest first). */
    abstract fun priority(): Int

    abstract fun processPassengerCancel(msg: CancelProcessor.PassengerCancelOrderMsg)
    abstract fun processDriverCancel(msg: CancelProcessor.DriverCancelOrderMsg)

    protected fun cancelOrder(oid: String) {
        OrderServingService.getInstance().orderNavigator.navigate(null, 3, oid)
    }

    protected fun cancelOrderDefault(oid: String) {
        // The type 0 maps to 3 below, so this navigates the same way as cancelOrder.
        cancelOrderWithType(oid, 0)
    }

    protected fun cancelOrderWithType(oid: String, type: Int) {
        // Only 1 is passed through. Any other value, such as 0 or 2, becomes 3.
        val realType = when(type) {
            1 -> 1
            else -> 3
        }
        OrderServingService.getInstance().orderNavigator.navigate(null, realType, oid)
    }

    companion object {}

}
