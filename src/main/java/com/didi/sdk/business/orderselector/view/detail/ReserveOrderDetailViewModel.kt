package com.didi.sdk.business.orderselector.view.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.ReserveOrder
import com.didi.sdk.business.orderselector.view.detail.detail.ReserveOrderViewModel
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The detail page's activity-scoped model: what the page was opened with (ReserveOrderDetailActivity
 * sets it from its intent), the recommended orders of the grabbed one, and the cancel listeners of
 * the orders shown.
 */
open class ReserveOrderDetailViewModel : ReserveOrderViewModel() {
    /** The travel id (request token) of the order, if the opener had it. */
    var productId: String? = null
    var navSource: Int = 0

    private val cancelListeners = ConcurrentHashMap<String, MutableSet<OrderCancelListener>>()

    /** The recommended orders: the success page's recommend list. */
    fun recommendOrderList(): LiveData<ArrayList<ReserveOrder>?> = recommendOrders

    fun currentOrderId(): String = orderId

    fun routeId(): String? = routeId

    fun refreshOrders() = refresh()

    fun registerOrderListener(oid: String, listener: OrderCancelListener) {
        cancelListeners.getOrPut(oid) { CopyOnWriteArraySet() }.add(listener)
    }

    fun unregisterOrderListener(oid: String, listener: OrderCancelListener) {
        cancelListeners[oid]?.remove(listener)
    }

    fun addOrderCancelListener(oid: String, listener: OrderCancelListener) = registerOrderListener(oid, listener)

    fun removeOrderCancelListener(oid: String, listener: OrderCancelListener) = unregisterOrderListener(oid, listener)

    /** Tells the listeners of the order that it was cancelled (by the driver or the passenger). */
    fun notifyOrderCancelled(oid: String, isByDriver: Boolean) {
        cancelListeners[oid]?.forEach {
            it.onOrderCancelled(oid, isByDriver)
            if (isByDriver) it.onOrderCancelResult(oid, true)
        }
    }

    override fun onCleared() {
        cancelListeners.clear()
        super.onCleared()
    }

    interface OrderCancelListener {
        fun onOrderCancelled(oid: String)

        fun onOrderCancelled(oid: String, isByDriver: Boolean) {
            onOrderCancelled(oid)
        }

        /** The driver's own cancel of the order came back with [result]. */
        fun onOrderCancelResult(oid: String, result: Boolean) {}
    }
}
