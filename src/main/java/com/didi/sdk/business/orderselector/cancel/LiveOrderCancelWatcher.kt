/*
 * Keeps its registered order ids in step with a LiveData holding a linked chain of reserve orders.
 * On every change it drops all listeners and registers the one given listener for each order in
 * the chain. It starts observing forever at construction, so clear2 must be called to detach it.
 */
package com.didi.sdk.business.orderselector.cancel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.StrivedOrderInfo.StrivedReserveOrder

internal class LiveOrderCancelWatcher constructor(
        private val strivenOrderLiveData: LiveData<StrivedReserveOrder?>,
        private val listener: CancelListenerRegistry.OrderCancelListener
) : CancelListenerRegistry(), Observer<StrivedReserveOrder?> {

    init {
        strivenOrderLiveData.observeForever(this)
    }

    override fun onChanged(t: StrivedReserveOrder?) {
        registerOrders(t)
    }

    fun registerOrders(order: StrivedReserveOrder?) {
        // Clearing first means orders that have left the chain stop getting cancels. A null value
        // leaves the registry empty.
        listenersByOid.clear()
        if (order != null) {
            var next: StrivedReserveOrder? = order
            do {
                // The chain is followed through next. For example, A -> B -> null registers both A
                // and B.
                addListener(next!!.mOid, listener)
                next = next?.next
            } while (next != null)
        }
    }

    override fun clear2() {
        super.clear2()
        strivenOrderLiveData.removeObserver(this)
    }

    override fun getType(): Int {
        return 2
    }
}
