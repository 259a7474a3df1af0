/*
 * Runs every fetch of the reserve order list through one OrderListRequester and reports each
 * outcome to an OrderListCallback, while grabbing an order goes through a LiveOrderStriver. Each
 * request method builds a SceneOperationPair, asks cancelIfBusy whether it may proceed, and then
 * starts a fetch whose return value is kept in fetchToken. The shared FetchCallback clears that
 * token when the response arrives and maps the response's errno to a callback method. Sort type,
 * route, POIs and filter are only stored by their setters, and reach the requester in
 * requestOnFirstIn; the filter also reaches it in requestOnSortTypeChanged.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import androidx.lifecycle.LifecycleOwner
import com.didi.sdk.business.api.AppContextProvider
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.MapServiceProvider
import com.didi.sdk.business.orderselector.OrderSelectorConstants
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse
import com.didi.sdk.business.orderselector.model.Route
import com.didi.sdk.business.orderselector.model.SceneOperationPair
import com.didi.sdk.business.orderselector.model.SelectorBroadOrder
import com.didi.sdk.business.orderselector.request.LiveOrderStriver
import com.didi.sdk.business.orderselector.request.OrderListRequester
import com.didi.sdk.business.orderselector.view.detail.detail.ReserveOrderDetailManager
import com.didi.sdk.business.orderselector.view.list.OrderListCallback
import com.didi.sdk.util.ConnectivityUtils
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback

/**
 * The provider lambdas are invoked again at each request, so sort type, touch event and search
 * settings are read fresh every time. When searchSettingsProvider is null, null is passed as the
 * search settings.
 */
class ReserveRequestManager(
        private val api: OrderListRequester = OrderListRequester(OrderSelectorConstants.OrderTabType.RESERVE),
        private val lifecycleOwnerProvider: () -> LifecycleOwner,
        private val touchEventProvider: () -> SelectorBroadOrder,
        private val sortTypeProvider: () -> Int,
        private val fetchDataCallback: OrderListCallback<ReserveOrderListResponse.Data>,
        private val grabOrderCallback: ReserveOrderDetailManager.GrabOrderCallback,
        private val searchSettingsProvider: (() -> ReserveOrderListResponse.ExtraInfo.SearchSettings?)? = null) {
    private var lifecycleOwner: LifecycleOwner? = null

    /**
     * Non-null while a fetch is in flight. It is set from the requester's return value and cleared
     * by FetchCallback on either outcome, or by cancelFetch. While it is set, cancelIfBusy refuses
     * every new request.
     */
    private var fetchToken: Any? = null

    /**
     * These values are held until requestOnFirstIn pushes them into the requester. Other request
     * methods do not resend them, so changing them later has no effect until the next first-in
     * load.
     */
    private var sortType: Int? = null
    private var route: Route? = null
    private var startPoi: MapServiceProvider.Poi? = null
    private var endPoi: MapServiceProvider.Poi? = null
    private var filterKey: String? = null
    private var filterValue: String? = null

    /**
     * Written before the busy check, so a refused request still changes the scene. For example, a
     * refused auto refresh still moves the scene off FIRST_IN, and the next touch then does a pull
     * to refresh.
     */
    private var requestScene = OrderSelectorConstants.RequestScene.FIRST_IN

    /**
     * A single callback instance is shared by all requests. Its reqEnv is reassigned just before
     * each fetch is started.
     */
    private var fetchCallback = FetchCallback(fetchDataCallback) { fetchToken = null }
    private var grabOrderHelper = LiveOrderStriver(grabOrderCallback)

    /**
     * Pending fetches and grabs are cancelled before the new owner is stored.
     */
    fun attachLifecycle(lifecycleOwner: LifecycleOwner) {
        cancelFetch()
        this.lifecycleOwner = lifecycleOwner
    }

    fun setSortType(sortType: Int?) {
        this.sortType = sortType
    }

    fun setRoute(route: Route?) {
        this.route = route
    }

    fun setPois(startPoi: MapServiceProvider.Poi?, endPoi: MapServiceProvider.Poi?) {
        this.startPoi = startPoi
        this.endPoi = endPoi
    }

    fun setFilter(filterKey: String?, filterValue: String?) {
        this.filterKey = filterKey
        this.filterValue = filterValue
    }

    fun requestOnTouch(showEventUIChange: Boolean) {
        // While the scene is still FIRST_IN a touch repeats the first load; after any other
        // request it acts as a pull to refresh. operateType is 1 when the UI change is shown,
        // otherwise 2.
        when (requestScene) {
            OrderSelectorConstants.RequestScene.FIRST_IN -> {
                requestOnFirstIn(touchEventProvider().apply { operateType = if (showEventUIChange) 1 else 2 })
            }
            else -> {
                requestOnPullToRefresh(touchEventProvider().apply { operateType = if (showEventUIChange) 1 else 2 })
            }
        }
    }

    /**
     * Uses fetchOrderPage, which passes no touch event model, unlike the manual refresh paths.
     */
    fun requestOnAutoRefresh() {
        requestScene = OrderSelectorConstants.RequestScene.REFRESH_AUTO
        val requestEnv = SceneOperationPair(OrderSelectorConstants.RequestScene.REFRESH_AUTO,
                OrderSelectorConstants.OperationType.AUTO_REFRESH)
        // When this returns false, cancelIfBusy has already called onItemRefresh for this request.
        if (cancelIfBusy(requestEnv)) {
            return
        }
        Logger2.getInstance().d(TAG, "requestOnAutoRefresh  " + requestEnv.requestScene)
        fetchToken = api.fetchOrderPage(requestEnv.requestScene,
                sortTypeProvider(),
                searchSettingsProvider?.invoke(),
                fetchCallback.apply { reqEnv = requestEnv })
    }

    /**
     * cheatModel defaults to null. Stored settings are pushed into the requester before
     * loadOrders, so the setters must run before this call for their values to be used.
     */
    fun requestOnFirstIn(cheatModel: SelectorBroadOrder? = null) {
        requestScene = OrderSelectorConstants.RequestScene.FIRST_IN
        val requestEnv = SceneOperationPair(OrderSelectorConstants.RequestScene.FIRST_IN,
                OrderSelectorConstants.OperationType.FIRST_IN)
        if (cancelIfBusy(requestEnv)) {
            return
        }
        Logger2.getInstance().d(TAG, "requestOnFirstIn  " + requestEnv.requestScene)
        api.setViewType(sortType)
        api.setRoute(route)
        api.setPois(startPoi, endPoi)
        api.setTags(filterKey, filterValue)
        fetchToken = api.loadOrders(requestEnv.requestScene,
                cheatModel,
                fetchCallback.apply { reqEnv = requestEnv })
    }

    /**
     * When no cheatModel is passed, a fresh touch event with operateType 1 is sent.
     */
    fun requestOnPullToRefresh(cheatModel: SelectorBroadOrder? = null) {
        requestScene = OrderSelectorConstants.RequestScene.REFRESH_MANUAL
        val requestEnv = SceneOperationPair(OrderSelectorConstants.RequestScene.REFRESH_MANUAL,
                OrderSelectorConstants.OperationType.PULL_TO_REFRESH)
        if (cancelIfBusy(requestEnv)) {
            return
        }
        Logger2.getInstance().d(TAG, "requestOnPullToRefresh  " + requestEnv.requestScene)
        fetchToken = api.fetchOrderPageWithReport(requestEnv.requestScene,
                sortTypeProvider(),
                searchSettingsProvider?.invoke(),
                cheatModel ?: touchEventProvider().apply { operateType = 1 },
                fetchCallback.apply { reqEnv = requestEnv })
    }

    /**
     * Leaves requestScene unchanged, so a later touch still follows whichever scene was last set.
     * The request goes to fetchNextOrderPageWithReport, which the other request methods do not
     * use.
     */
    fun requestOnLoadMore(cheatModel: SelectorBroadOrder? = null) {
        val requestEnv = SceneOperationPair(OrderSelectorConstants.RequestScene.REFRESH_MANUAL,
                OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE)
        if (cancelIfBusy(requestEnv)) {
            return
        }
        Logger2.getInstance().d(TAG, "requestOnLoadMore  " + requestEnv.requestScene)
        fetchToken = api.fetchNextOrderPageWithReport(requestEnv.requestScene,
                sortTypeProvider(),
                searchSettingsProvider?.invoke(),
                cheatModel ?: touchEventProvider(),
                fetchCallback.apply { reqEnv = requestEnv })
    }

    /**
     * A passed sortType overrides the provider's value. The touch event is sent with operateType
     * 3.
     */
    fun requestOnSortTypeChanged(sortType: Int? = null, filterKey: String? = null, filterValue: String? = null) {
        requestScene = OrderSelectorConstants.RequestScene.REFRESH_MANUAL
        val requestEnv = SceneOperationPair(OrderSelectorConstants.RequestScene.REFRESH_MANUAL,
                OrderSelectorConstants.OperationType.SORT_TYPE_CHANGED)
        if (cancelIfBusy(requestEnv)) {
            return
        }
        Logger2.getInstance().d(TAG, "requestOnSortTypeChanged " + sortType + "   ~  " + requestEnv.requestScene)
        // The tags sent are the passed filter values, or those stored by setFilter when none are passed.
        api.setTags(filterKey ?: this.filterKey, filterValue ?: this.filterValue)
        fetchToken = api.fetchOrderPageWithTags(requestEnv.requestScene,
                sortType ?: sortTypeProvider(),
                searchSettingsProvider?.invoke(),
                touchEventProvider().apply { operateType = 3 },
                callback = fetchCallback.apply { reqEnv = requestEnv })
    }

    /**
     * After a failed grab, the list is fetched again under the REFRESH_AUTO scene with the
     * ORDER_GRAB_FAIL operation.
     */
    fun requestOnGrabFailed() {
        requestScene = OrderSelectorConstants.RequestScene.REFRESH_AUTO
        val requestEnv = SceneOperationPair(OrderSelectorConstants.RequestScene.REFRESH_AUTO,
                OrderSelectorConstants.OperationType.ORDER_GRAB_FAIL)
        if (cancelIfBusy(requestEnv)) {
            return
        }
        Logger2.getInstance().d(TAG, "requestOnGrabFailed2 " + requestEnv.requestScene)
        fetchToken = api.fetchNextOrderPage(requestEnv.requestScene,
                sortTypeProvider(),
                searchSettingsProvider?.invoke(),
                fetchCallback.apply { reqEnv = requestEnv })
    }

    /**
     * The checks run in a fixed order: in-flight fetch, then ongoing grab, then network. The first
     * match decides the callback. For example, with a token set while offline, onItemRemoved fires
     * and connectivity is never checked. Only when all three checks pass is onItemRefresh sent and
     * false returned.
     */
    private fun cancelIfBusy(requestEnv: SceneOperationPair): Boolean {
        if (fetchToken != null) {
            Logger2.getInstance().d(TAG, "cancel fetchData (is fetching data)")
            fetchDataCallback.onItemRemoved(requestEnv)
            return true
        } else if (grabOrderHelper.isStriving) {
            Logger2.getInstance().d(TAG, "cancel fetchData (is striving)")
            fetchDataCallback.onItemRemoved(requestEnv)
            return true
        } else if (!ConnectivityUtils.isNetworkConnected(AppContextProvider.getInstance().context)) {
            Logger2.getInstance().d(TAG, "cancel fetchData (net err)")
            fetchDataCallback.onItemExpired(requestEnv)
            return true
        } else {
            fetchDataCallback.onItemRefresh(requestEnv)
            return false
        }
    }

    /**
     * The lifecycle owner is fetched from the provider on each grab, not from the value stored by
     * attachLifecycle. The grab reuses the same requester.
     */
    fun grabOrder(order: ReserveOrderListResponse.ReserveOrder, cheatModel: SelectorBroadOrder) {
        Logger2.getInstance().d(TAG, "grabOrder")
        grabOrderHelper.observe(lifecycleOwnerProvider.invoke())
        grabOrderHelper.startStrive(order, cheatModel, api, null)
    }

    /**
     * The token is handed back to the requester through sendResult and then cleared, so the next
     * request is not refused as busy. The grab helper is stopped whether or not a fetch was
     * pending.
     */
    fun cancelFetch() {
        fetchToken?.let {
            api.sendResult(it)
            fetchToken = null
        }
        grabOrderHelper.stop()
    }

    fun getSessionId() = api.getSessionId()

    /**
     * resetReqTag clears the manager's fetchToken before any callback method runs, so a handler
     * may start a new request straight away.
     */
    class FetchCallback(private var callback: OrderListCallback<ReserveOrderListResponse.Data>,
                        private val resetReqTag: () -> Unit) : NetCallback<ReserveOrderListResponse> {

        // Must be set before a response arrives. Every request method assigns it through apply,
        // just before starting the fetch.
        lateinit var reqEnv: SceneOperationPair

        // A network failure is reported as onItemExpired for the request's scene and operation.
        override fun onFailure(tag: String?, response: BaseNetResponse?) {
            resetReqTag()
            callback.onItemExpired(reqEnv)
        }

        // Each errno branch calls its specific callback when the matching payload is present, and
        // falls back to onItemShown when the payload or the response is null.
        override fun onSuccess(tag: String?, response: ReserveOrderListResponse?) {
            resetReqTag()
            val errno = response?.errno
            when (errno) {
                OrderSelectorConstants.ErrorCode.SUCCESS.code -> {
                    // The data must be a ReserveOrderPage, otherwise the cast throws. The same
                    // data object is then passed to onItemUpdated.
                    response?.data?.let {
                        (it as ReserveOrderListResponse.ReserveOrderPage).normalize().mergeStrivedOrder()
                        callback.onItemUpdated(reqEnv, it)
                    } ?: callback.onItemShown(reqEnv)
                }
                OrderSelectorConstants.ErrorCode.DISALLOW.code -> {
                    response?.data?.disallowInfo?.let {
                        callback.onOrderDisabled(reqEnv, it)
                    } ?: callback.onItemShown(reqEnv)
                }
                OrderSelectorConstants.ErrorCode.OVER_SPEEDING.code -> {
                    response?.data?.speedInterceptInfo?.let {
                        callback.onSpeedIntercepted(reqEnv, it)
                    } ?: callback.onItemShown(reqEnv)
                }
                OrderSelectorConstants.ErrorCode.FAIL_TO_ACQUIRE_SPEED.code -> {
                    response?.data?.speedInterceptInfo?.let {
                        callback.onSpeedInterceptCleared(reqEnv, it)
                    } ?: callback.onItemShown(reqEnv)
                }
                else -> { //包含errno == null 的情况
                    // Any errno not matched above is handled here. A missing response also ends
                    // here and falls back to onItemShown.
                    response?.data?.startOffInterceptInfo?.let {
                        callback.onOnlineStatusSet(reqEnv, it)
                    } ?: callback.onItemShown(reqEnv)
                }
            }
        }
    }

    companion object {
        /**
         * This prefix is put in front of every log line the manager writes.
         */
        private const val TAG = "ReserveRequestManager -> "
    }
}
