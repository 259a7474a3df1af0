package com.didi.sdk.foundation.pay

import com.didi.sdk.business.api.PaymentManager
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

    init {
        // payment results go on to the app's payment listeners
        listeners.add(object : PayResultListener {
            override fun onPayResult(oid: String, success: Boolean, message: String?) {
                PaymentManager.getInstance().notifyPayment(oid, success, message)
            }
        })
    }

    @JvmStatic
    fun addPayResultListener(listener: PayResultListener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun removePayResultListener(listener: PayResultListener) {
        listeners.remove(listener)
    }
}
