/*
 * Cancel hooks for orders that belong to a travel. When the message has a travelId and a current
 * order exists, the code looks for an order in the same travel other than the current one. If one
 * exists, a spoken hint is chosen from which order was cancelled and a status category. If none
 * exists, the code navigates away with a cancel. The passenger and driver paths match each other
 * and differ only in their string resources.
 */
package com.didi.sdk.business.order_serving.cancel.comsumer

import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.business.api.TtsPlayer
import com.didi.sdk.business.api.serving.CancelProcessor
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo
import com.didi.sdk.business.order_serving.serving.ordercache.OrderServingClient
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.TextUtil

class TravelCancelConsumer : ServingCancelConsumer() {
    override fun afterPassengerCancel(msg: CancelProcessor.PassengerCancelOrderMsg) {
        // A blank travelId, or no current order, leads to neither a hint nor navigation.
        if (!TextUtil.isBlankText(msg.travelId)) {
            OrderServingClient.getCurrentOrder()?.let { currentOrder ->
                OrderServingClient.getTravelOrderInfo(msg.travelId).firstOrNull {
                    it.mOrderId != currentOrder.mOrderId
                }?.let {
                    // This branch only speaks the hint and does not navigate.
                    showPassengerHint(msg.oid!!, currentOrder, it)
                } ?: cancelOrderDefault(msg.oid!!)
            }
        }
    }

    private fun showPassengerHint(cancelledOid: String, currentOrder: NOrderInfo, anotherOrder: NOrderInfo) {
        // When the current order was cancelled, the hint describes the remaining order. Status -2
        // or 1 uses its pickup address, and 4 uses its nickname and destination. Otherwise the
        // hint depends on the current order's status.
        when (currentOrder.mOrderId) {
            cancelledOid -> {
                when (anotherOrder.statusCategory) {
                    -2, 1 -> {
                        ContextProviderService.getInstance().context.getString(R.string.com_driver_btov_passenger_cancel_travel_status_error_1, anotherOrder.mFromAddr)
                    }
                    4 -> {
                        ContextProviderService.getInstance().context.getString(R.string.com_driver_btov_passenger_cancel_travel_per_cmp_pickup_error, anotherOrder.mPsgNickName, anotherOrder.mToAddr)
                    }
                    else -> {
                        null
                    }
                }
            }
            else -> {
                when (currentOrder.statusCategory) {
                    -2, 1 -> {
                        ContextProviderService.getInstance().context.getString(R.string.com_driver_btov_passenger_cancel_travel_status_error_psg)
                    }
                    4 -> {
                        FragmentHelper.getString(R.string.com_driver_btov_passenger_cancel_travel_cmp_pickup_error_psg)
                    }
                    else -> {
                        null
                    }
                }
            }
        }.orEmpty().also {
            TtsPlayer.getInstance().speak(it, 3)
        }
    }

    override fun afterDriverCancel(msg: CancelProcessor.DriverCancelOrderMsg) {
        if (!TextUtil.isBlankText(msg.travelId)) {
            OrderServingClient.getCurrentOrder()?.let { currentOrder ->
                OrderServingClient.getTravelOrderInfo(msg.travelId).firstOrNull {
                    it.mOrderId != currentOrder.mOrderId
                }?.let {
                    // cancelOrder uses type 3, the same navigation as cancelOrderDefault in the
                    // passenger path.
                    showDriverHint(msg.oid, currentOrder, it)
                } ?: cancelOrder(msg.oid)
            }
        }
    }

    /**
     * Same choice as showPassengerHint, using driver string resources. Each string comes from
     * either the context or FragmentHelper.
     */
    private fun showDriverHint(cancelledOid: String, currentOrder: NOrderInfo, anotherOrder: NOrderInfo) {
        when (currentOrder.mOrderId) {
            cancelledOid -> {
                when (anotherOrder.statusCategory) {
                    -2, 1 -> {
                        ContextProviderService.getInstance().context.getString(R.string.pcm_btov_driver_cancel_travel_status_error_1, anotherOrder.mFromAddr)
                    }
                    4 -> {
                        ContextProviderService.getInstance().context.getString(R.string.pcm_btov_driver_cancel_travel_per_cmp_pickup_error, anotherOrder.mPsgNickName, anotherOrder.mToAddr)
                    }
                    else -> {
                        null
                    }
                }
            }
            else -> {
                when (currentOrder.statusCategory) {
                    -2, 1 -> {
                        FragmentHelper.getString(R.string.pcm_btov_driver_cancel_travel_status_error_drv)
                    }
                    4 -> {
                        FragmentHelper.getString(R.string.pcm_btov_driver_cancel_travel_cmp_pickup_error_drv)
                    }
                    else -> {
                        null
                    }
                }
            }
        }.orEmpty().also {
            TtsPlayer.getInstance().speak(it, 3)
        }
    }

    /**
     * Same priority as the base, so ordering between these consumers compares as equal.
     */
    override fun priority() = 0
}
