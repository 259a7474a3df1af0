/*
 * Handles a pay push message by reading its order id. For an id that is non-empty and differs from
 * the last remembered one, it marks the id current when the serving order cache holds it, notifies
 * the home message service, and reports success to every registered pay listener.
 */
package com.didi.sdk.foundation.pay

import android.text.TextUtils
import com.didi.sdk.business.api.HomeMsgService
import com.didi.sdk.business.api.serving.OrderServingService
import com.didi.sdk.foundation.protobuf.DriverMsgPayReq
import com.didi.sdk.foundation.push.didi.listener.DriverMsgPayListener
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didichuxing.foundation.service.ServiceLoader
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.squareup.wire.Wire

/**
 * 支付处理
 */
@ServiceProvider
class PayOrderMsgHandler : DriverMsgPayListener() {

    override fun handlePayMessage(wire: Wire, msg: DriverMsgPayReq) {
        val oid = Wire.get(msg.oid, "")
        if (isNewOid(oid)) {
            activateServingOrder(oid)
            ServiceLoader.load(HomeMsgService::class.java).get()?.onPayMsg(oid)
            broadcastPayResult(oid)
        }
    }

    companion object PayOrderHelper {
        /**
         * Lives in the companion, so every handler instance in the process shares it.
         */
        private var currentOid = ""

        private fun isNewOid(oid: String): Boolean {
            return !TextUtils.isEmpty(oid) && !TextUtils.equals(oid, currentOid)
        }

        private fun activateServingOrder(oid: String) {
            val orderService = OrderServingService.getInstance()
            // currentOid changes only for cached orders, so a repeat of an uncached id passes
            // isNewOid again and notifies listeners a second time.
            if (orderService.orderCache?.orderById(oid) != null) {
                currentOid = oid
            }
        }

        private fun broadcastPayResult(oid: String) {
            val successMessage = FragmentHelper.getString(R.string.pay_back_success)
            PayServiceProviderImpl.listeners.forEach { listener ->
                listener.onPayResult(oid, true, successMessage)
            }
        }
    }
}
