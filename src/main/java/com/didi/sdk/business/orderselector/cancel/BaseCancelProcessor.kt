/*
 * Handles passenger and driver cancel messages for one order through a fixed sequence: it tells
 * ApiProvider the order was cancelled, clears the order through the control API, runs the subclass
 * hook, and then removes the order from the order cache. Because the hook runs between clearOrder
 * and removeOrder, the order is still cached while the hook runs. Subclasses can send a cancel
 * command through sendCancelRequest, which goes to the order navigator.
 */
package com.didi.sdk.business.orderselector.cancel

import com.didi.sdk.business.api.ApiProvider
import com.didi.sdk.business.api.serving.CancelProcessor
import com.didi.sdk.business.api.serving.OrderServingService

abstract class BaseCancelProcessor : CancelProcessor.BaseProcessor() {

    private val classNameLazy by lazy {
        javaClass.simpleName
    }

    override fun onPassengerCancel(msg: CancelProcessor.CancelMsg) {
        val oid = msg.orderId()

        ApiProvider.getInstance().notifyOrderCancelled(oid)
        apply {
            val orderServingService = OrderServingService.getInstance()
            orderServingService.getControlApi().clearOrder(oid)
            // The cast requires a PassengerCancelOrderMsg. Any other CancelMsg throws
            // ClassCastException here, after clearOrder has already run and before the cache entry
            // is removed.
            onPassengerCancelOrder(msg as CancelProcessor.PassengerCancelOrderMsg)
            orderServingService.getOrderCache().removeOrder(oid)
        }
    }

    override fun onDriverCancel(msg: CancelProcessor.CancelMsg) {
        val oid = msg.orderId()

        ApiProvider.getInstance().notifyOrderCancelled(oid)
        apply {

            val orderServingService = OrderServingService.getInstance()
            orderServingService.getControlApi().clearOrder(oid)

            // The same ordering holds as for passenger cancels, and the cast requires a
            // DriverCancelOrderMsg.
            onDriverCancelOrder(msg as CancelProcessor.DriverCancelOrderMsg)

            orderServingService.getOrderCache().removeOrder(oid)
        }
    }

    abstract fun onPassengerCancelOrder(msg: CancelProcessor.PassengerCancelOrderMsg)

    abstract fun onDriverCancelOrder(msg: CancelProcessor.DriverCancelOrderMsg)

    protected fun cancelOrder(oid: String) {
        sendCancelRequest(oid, 1)
    }
    protected fun sendCancelRequest(oid: String, cancelFromWhat: Int) {
        val orderServingService = OrderServingService.getInstance()
        val commandService = orderServingService.getOrderNavigator()
        // The navigate code is 1 only when cancelFromWhat is 1, and 3 for any other value. For
        // example, cancelOrder passes 1 and gets 1, while sendCancelRequest(oid, 2) gets 3.
        commandService.navigate(null, if (cancelFromWhat == 1) 1 else 3, oid)
    }

    companion object
}
