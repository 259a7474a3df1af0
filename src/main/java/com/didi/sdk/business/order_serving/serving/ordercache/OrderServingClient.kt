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

    /**
     * The order left serving (cancelled): it leaves the cache. The current order stays until the
     * trip end lets it go (OrderCache2.clear), so the serving screen's cancel broadcast, delivered
     * after this, still finds it and closes the screen.
     */
    @JvmStatic
    fun clearOrder(orderId: String?) {
        OrderCache.getInstance().removeOrder(orderId)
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
