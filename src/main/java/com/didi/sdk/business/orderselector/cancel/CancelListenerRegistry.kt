/*
 * Keeps a set of cancel listeners for each order id. When the base processor passes on a passenger
 * or driver cancel, it calls the listeners registered for that order and says whether the driver
 * cancelled. Both the map and each set are concurrent, so registering and notifying can happen on
 * different threads. A cancel for an order with no entry in the map is ignored.
 */
package com.didi.sdk.business.orderselector.cancel

import com.didi.sdk.business.api.serving.CancelProcessor
import com.didi.sdk.business.api.serving.OrderServingService
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

internal open class CancelListenerRegistry : BaseCancelProcessor() {
    /**
     * Maps each order id to its listeners. The keys decide which cancels this registry acts on.
     */
    val listenersByOid = ConcurrentHashMap<String, MutableSet<OrderCancelListener>>()

    override fun onPassengerCancelOrder(msg: CancelProcessor.PassengerCancelOrderMsg) {
        // A missing order id is passed on as an empty string.
        notifyListeners((!msg.oid.isNullOrBlank()), msg.oid ?: "", false)
    }

    override fun onDriverCancelOrder(msg: CancelProcessor.DriverCancelOrderMsg) {
        notifyListeners((!msg.oid.isNullOrBlank()), msg.oid ?: "", true)
    }

    private fun notifyListeners(isValid: Boolean, oid: String, isByDriver: Boolean) {
        // Unregistered orders return here, before any cancel command or cache removal. An empty
        // oid from a missing id only passes if "" was registered.
        if (!listenersByOid.keys.contains(oid)) {
            return
        }

        // For a valid message a cancel command is sent and the order removed before the
        // listeners are notified.
        if (isValid) {
            // This sends navigate code 1. The base class removes the order from the cache again
            // after this hook returns.
            cancelOrder(oid)
            var orderServingService = OrderServingService.getInstance()
            var orderService = orderServingService.getOrderCache()
            orderService.removeOrder(oid)
        }

        val itrListeners = listenersByOid[oid]
        itrListeners?.forEach {
            it.onOrderCancelled(oid, isByDriver)
        }
    }

    open fun clear2() {
        listenersByOid.clear()
    }

    fun addListener(oid: String, listener: OrderCancelListener) {
        // The first listener for an order creates a concurrent set. Adding the same listener twice
        // keeps a single entry.
        val listeners = listenersByOid[oid]
                ?: Collections.newSetFromMap(ConcurrentHashMap<OrderCancelListener, Boolean>()).apply {
                    listenersByOid[oid] = this
                }
        listeners.add(listener)
    }

    fun removeListener(oid: String, listener: OrderCancelListener) {
        // The set stays in the map even when it becomes empty, so that oid still passes the key
        // check in notifyListeners.
        listenersByOid[oid]?.remove(listener)
    }

    /**
     * Returns 1 here. LiveOrderCancelWatcher overrides it with 2.
     */
    open fun getType(): Int {
        return 1
    }

    interface OrderCancelListener {
        fun onOrderCancelled(oid: String, isByDriver: Boolean)
    }
}
