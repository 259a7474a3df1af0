package com.didi.sdk.business.register_guide

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.didi.sdk.business.api.AppContextProvider
import com.didi.sdk.business.orderselector.OrderSelectorConstants
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse
import com.didi.sdk.business.orderselector.model.SceneOperationPair
import com.didi.sdk.business.orderselector.model.SelectorBroadOrder
import com.didi.sdk.business.orderselector.request.OrderListRequester
import com.didi.sdk.business.orderselector.view.list.OrderListCallback
import com.didi.sdk.business.register_guide.model.RegisterGuideResponse
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.util.ConnectivityUtils
import com.didi.sdk.util.HandlerUtil

/**
 * Loads the register guide's page (its header and the reserve orders an unregistered driver may
 * look at) through the reserve order search, one request at a time, and tells the listener as the
 * reserve list's request manager does: onItemRefresh when a request starts, onItemRemoved when one
 * is refused as busy, onItemExpired on no network or a failed request, onItemUpdated with the page,
 * onItemShown when the reply holds no page. requestManagerProvider gives the touch report sent with
 * the first load, reloadingFilter the search settings (start and end point) of later loads; a
 * positive requestIntervalProvider (seconds) refreshes the page that often.
 */
class RequestManager<T>(
    private val requestManagerProvider: () -> SelectorBroadOrder,
    private val requestIntervalProvider: () -> Int,
    private val reloadingFilter: () -> ReserveOrderListResponse.ExtraInfo.SearchSettings?,
    private val requestListener: OrderListCallback<T>,
    private val api: OrderListRequester = OrderListRequester(OrderSelectorConstants.OrderTabType.RESERVE)
) {
    private var fetchToken: Any? = null
    private var lifecycleOwner: LifecycleOwner? = null
    private val autoRefresh = Runnable { refresh() }
    private val releaseOnDestroy = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) release()
    }

    fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner?.lifecycle?.removeObserver(releaseOnDestroy)
        this.lifecycleOwner = lifecycleOwner
        lifecycleOwner.lifecycle.addObserver(releaseOnDestroy)
    }

    fun startLoad() = request(OrderSelectorConstants.RequestScene.FIRST_IN, OrderSelectorConstants.OperationType.FIRST_IN)

    fun reload() = request(OrderSelectorConstants.RequestScene.REFRESH_MANUAL, OrderSelectorConstants.OperationType.SORT_TYPE_CHANGED)

    fun refresh() = request(OrderSelectorConstants.RequestScene.REFRESH_AUTO, OrderSelectorConstants.OperationType.AUTO_REFRESH)

    /** A retry from the error view; gray: the retry came without the user's tap. */
    fun loadOrders(gray: Boolean) = request(
        if (gray) OrderSelectorConstants.RequestScene.REFRESH_AUTO else OrderSelectorConstants.RequestScene.REFRESH_MANUAL,
        OrderSelectorConstants.OperationType.RETRY)

    fun getRequestKey(): String = api.getSessionId()

    fun release() {
        HandlerUtil.removeCallbacks(autoRefresh)
        fetchToken?.let { api.sendResult(it) }
        fetchToken = null
    }

    private fun request(scene: OrderSelectorConstants.RequestScene, operation: OrderSelectorConstants.OperationType) {
        val env = SceneOperationPair(scene, operation)
        if (fetchToken != null) {
            requestListener.onItemRemoved(env)
            return
        }
        if (!ConnectivityUtils.isNetworkConnected(AppContextProvider.getInstance().context)) {
            requestListener.onItemExpired(env)
            return
        }
        requestListener.onItemRefresh(env)
        HandlerUtil.removeCallbacks(autoRefresh)
        val callback = PageCallback(env)
        fetchToken = if (scene == OrderSelectorConstants.RequestScene.FIRST_IN) {
            api.loadOrders(scene, requestManagerProvider(), callback)
            callback
        } else {
            api.fetchOrderPage(scene, 0, reloadingFilter(), callback) ?: callback
        }
    }

    private inner class PageCallback(private val env: SceneOperationPair) : NetCallback<RegisterGuideResponse> {
        override fun onSuccess(tag: String?, response: RegisterGuideResponse?) {
            if (fetchToken == null) return
            fetchToken = null
            @Suppress("UNCHECKED_CAST")
            val page = response?.data as T?
            if (response?.errno == 0 && page != null) requestListener.onItemUpdated(env, page)
            else requestListener.onItemShown(env)
            val interval = requestIntervalProvider()
            if (interval > 0) HandlerUtil.postDelayed(autoRefresh, interval * 1000L)
        }

        override fun onFailure(tag: String?, response: BaseNetResponse?) {
            if (fetchToken == null) return
            fetchToken = null
            requestListener.onItemExpired(env)
        }
    }
}
