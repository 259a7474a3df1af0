package com.didi.sdk.business.order_serving.serving.ordercache

import android.app.Activity
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo

/**
 * The cancel consumers' view of the order cache: the current order, the orders of a travel, and
 * status changes; plus the loading view they show while a cancelled order is redispatched.
 */
object OrderServingClient {
    private var loading: DialogServiceProvider.LoadingDialog? = null

    @JvmStatic
    fun getCurrentOrder(): NOrderInfo? = OrderCache.getInstance().currentOrder

    @JvmStatic
    fun get(orderId: String?): NOrderInfo? = OrderCache.getInstance().getOrder(orderId)

    /** The active orders of the travel (empty for a blank travel id). */
    @JvmStatic
    fun getTravelOrderInfo(travelId: String?): List<NOrderInfo> = OrderCache.getInstance().getOrdersByTravel(travelId)

    @JvmStatic
    fun updateStatus(orderId: String?, status: Int) {
        OrderCache.getInstance().setOrderStatus(orderId, status)
    }

    /** The order left serving (cancelled): it leaves the cache, and the current order with it. */
    @JvmStatic
    fun clearOrder(orderId: String?) {
        val cache = OrderCache.getInstance()
        if (cache.currentOrderId == orderId) {
            cache.setCurrentOrder(null)
        }
        cache.removeOrder(orderId)
    }

    @JvmStatic
    fun showLoading(activity: Activity) {
        hideLoading()
        loading = DialogManager.getInstance().showLoading(activity, null)
    }

    @JvmStatic
    fun hideLoading() {
        loading?.dismiss()
        loading = null
    }
}
