package com.didi.sdk.foundation.pay

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Who hears payment results: the trip screens add a listener; PayOrderMsgHandler tells them when
 * a payment push arrives, PayServiceImpl when a payment it started ends.
 */
object PayServiceProviderImpl {
    /** Hears whether an order got paid. */
    interface PayResultListener {
        fun onPayResult(oid: String, success: Boolean, message: String?)
    }

    @JvmStatic
    val listeners: MutableSet<PayResultListener> = CopyOnWriteArraySet()

    @JvmStatic
    fun addPayResultListener(listener: PayResultListener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun removePayResultListener(listener: PayResultListener) {
        listeners.remove(listener)
    }
}
