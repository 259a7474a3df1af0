/*
 * Sends order-list requests for the selector tab and reports each outcome to an OrderListCallback.
 * Every request method builds a SceneOperationPair and asks isRequestBlocked whether to go ahead.
 * If it may, the method stores the handle the api returns in pendingRequest and points the one
 * shared RequestCallback's reqEnv at that pair. RequestCallback clears pendingRequest through its
 * resetReqTag lambda before it reports, so the next request can pass the block. Order grabbing
 * goes through a LiveOrderStriver, and a grab in progress also blocks new requests. release hands
 * any pending handle to api.sendResult and stops the striver.
 */
package com.didi.sdk.business.orderselector.view.list.selector

import androidx.lifecycle.LifecycleOwner
import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.broadorder.model.BroadOrder
import com.didi.sdk.business.orderselector.OrderSelectorConstants.ErrorCode
import com.didi.sdk.business.orderselector.OrderSelectorConstants.OperationType
import com.didi.sdk.business.orderselector.OrderSelectorConstants.OrderTabType
import com.didi.sdk.business.orderselector.OrderSelectorConstants.RequestScene
import com.didi.sdk.business.orderselector.model.SceneOperationPair
import com.didi.sdk.business.orderselector.model.SelectorBroadOrder
import com.didi.sdk.business.orderselector.model.SelectorOrderListResponse
import com.didi.sdk.business.orderselector.model.SelectorOrderListResponse.OrderInfo
import com.didi.sdk.business.orderselector.request.LiveOrderStriver
import com.didi.sdk.business.orderselector.request.LiveOrderStriver.OrderStriverListener
import com.didi.sdk.business.orderselector.request.OrderListRequester
import com.didi.sdk.business.orderselector.view.list.OrderListCallback
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.util.ConnectivityUtils
import com.didi.sdk.util.DelayedTaskUtils

internal class SelectorOrderRequestManager(
    private val api: OrderListRequester = OrderListRequester(OrderTabType.SELECTOR),
    fetchLifecycleOwner: () -> LifecycleOwner,
    fetchTouchEvent: () -> SelectorBroadOrder,
    fetchSortTYpe: () -> Int,
    fetchDataCallback: OrderListCallback<OrderInfo>,
    private val grabOrderCallback: OrderStriverListener
) {

    companion object {
        private const val TAG = "SelectorOrderRequestManager -> "
    }

    /**
     * Turns a network result into one OrderListCallback call. Both outcomes are posted through
     * DelayedTaskUtils.postDelayed with zero delay, and resetReqTag runs before the callback so
     * that a callback which starts a new request is not blocked by the old one.
     */
    class RequestCallback(
        var callback: OrderListCallback<OrderInfo>,
        val resetReqTag: () -> Unit
    ) : NetCallback<SelectorOrderListResponse> {

        /**
         * Set through apply by each request method just before the callback goes to the api. It
         * must be assigned before a result arrives, or reading it throws. Because one instance is
         * shared, it always describes the latest request sent.
         */
        lateinit var reqEnv: SceneOperationPair

        override fun onSuccess(tag: String?, data: SelectorOrderListResponse?) {
            DelayedTaskUtils.postDelayed(Runnable {
                resetReqTag()
                // A null response leaves errno null, which falls to the else branch; data?.data is
                // then null, so onItemShown is called.
                when (data?.errno) {
                    ErrorCode.SUCCESS.code -> {
                        data?.data?.let {
                            callback.onItemUpdated(reqEnv, it)
                        } ?: callback.onItemShown(reqEnv)
                    }
                    ErrorCode.DISALLOW.code -> {
                        data?.data?.disallowInfo?.let {
                            callback.onOrderDisabled(reqEnv, it)
                        } ?: callback.onItemShown(reqEnv)
                    }
                    ErrorCode.OVER_SPEEDING.code -> {
                        data?.data?.speedInterceptInfo?.let {
                            callback.onSpeedIntercepted(reqEnv, it)
                        } ?: callback.onItemShown(reqEnv)
                    }
                    ErrorCode.FAIL_TO_ACQUIRE_SPEED.code -> {
                        data?.data?.speedInterceptInfo?.let {
                            callback.onSpeedInterceptCleared(reqEnv, it)
                        } ?: callback.onItemShown(reqEnv)
                    }
                    else -> {
                        data?.data?.startOffInterceptInfo?.let {
                            callback.onOnlineStatusSet(reqEnv, it)
                        } ?: callback.onItemShown(reqEnv)
                    }
                }
            }, 0L)
        }

        /**
         * Any failure is reported as onItemExpired for the same reqEnv, after pendingRequest has
         * been cleared.
         */
        override fun onFailure(tag: String?, response: BaseNetResponse?) {
            DelayedTaskUtils.postDelayed(Runnable {
                resetReqTag()
                callback.onItemExpired(reqEnv)
            }, 0L)
        }

    }

    private val lifecycleOwnerProvider: () -> LifecycleOwner = fetchLifecycleOwner
    private val touchEventProvider: () -> SelectorBroadOrder = fetchTouchEvent
    private val sortTypeProvider: () -> Int = fetchSortTYpe
    private val dataCallback: OrderListCallback<OrderInfo> = fetchDataCallback

    /**
     * Handle returned by the api for the request in flight. While it is non-null, isRequestBlocked
     * drops new requests. The shared callback resets it, and release resets it too.
     */
    private var pendingRequest: Any? = null
    private var grabManager = LiveOrderStriver(grabOrderCallback)
    /**
     * fetchDataCallback is the same object as dataCallback, so blocked requests and finished ones
     * report to one listener.
     */
    private var requestCallback: RequestCallback = RequestCallback(fetchDataCallback) {
        pendingRequest = null
    }

    /**
     * Records the last scene chosen. requestWithDirection uses it to pick between first-in and
     * pull-to-refresh.
     */
    private var requestScene: RequestScene = RequestScene.FIRST_IN

    /**
     * Forwards the tracking and sort ids to api.setTags, to be used by later requests.
     */
    fun sendToApi(trackingId: String?, sortId: String?) {
        api.setTags(trackingId, sortId)
    }

    /**
     * send request
     */
    fun requestWithDirection(isUp: Boolean) {
        // operateType is set on the object the provider returns, 1 for up and 2 for down. Any
        // scene other than FIRST_IN, including REFRESH_AUTO, takes the pull-to-refresh path.
        when (requestScene) {
            RequestScene.FIRST_IN -> {
                requestOnFirstIn(touchEventProvider().apply {
                    operateType = if (isUp) 1 else 2
                })
            }
            else -> {
                requestOnPullToRefresh(touchEventProvider().apply {
                    operateType = if (isUp) 1 else 2
                })
            }
        }
    }

    fun requestOnFirstIn(cheatModel: SelectorBroadOrder? = null) {
        // The scene is stored before the block check, so a blocked call still changes what
        // requestWithDirection does next.
        requestScene = RequestScene.FIRST_IN
        val e = SceneOperationPair(requestScene, OperationType.FIRST_IN)
        if (isRequestBlocked(e).not()) {
            Logger2.getInstance().d(TAG, "requestOnFirstIn2  " + e.requestScene)
            pendingRequest = api.loadOrders(
                requestScene = e.requestScene,
                broadCastOrder = cheatModel,
                callback = requestCallback.apply {
                    // The shared callback's reqEnv is overwritten here. This is safe only because
                    // isRequestBlocked allows one request in flight at a time.
                    reqEnv = e
                })
        }
    }

    fun requestOnAutoRefresh() {
        requestScene = RequestScene.REFRESH_AUTO
        val e = SceneOperationPair(requestScene, OperationType.AUTO_REFRESH)
        if (isRequestBlocked(e).not()) {
            Logger2.getInstance().d(TAG, "requestOnAutoRefresh2  " + e.requestScene)
            pendingRequest = api.fetchOrderPage(
                requestScene = e.requestScene,
                sortType = sortTypeProvider.invoke(),
                callback = requestCallback.apply {
                    reqEnv = e
                })
        }
    }

    /**
     * With no cheatModel, the touch event from the provider is sent as the report with operateType
     * forced to 1.
     */
    fun requestOnPullToRefresh(cheatModel: SelectorBroadOrder? = null) {
        requestScene = RequestScene.REFRESH_MANUAL
        val e = SceneOperationPair(requestScene, OperationType.PULL_TO_REFRESH)
        if (isRequestBlocked(e).not()) {
            Logger2.getInstance().d(TAG, "requestOnPullToRefresh2  " + e.requestScene)
            pendingRequest = api.fetchOrderPageWithReport(
                requestScene = e.requestScene,
                sortType = sortTypeProvider.invoke(),
                securityReportInfo = cheatModel ?: touchEventProvider().apply {
                    operateType = 1
                },
                callback = requestCallback.apply {
                    reqEnv = e
                })
        }
    }

    /**
     * Leaves requestScene unchanged; REFRESH_MANUAL is used only to tag this request's pair.
     */
    fun requestOnLoadMore() {
        val e = SceneOperationPair(
            RequestScene.REFRESH_MANUAL,
            OperationType.PULL_TO_LOAD_MORE
        )
        if (isRequestBlocked(e).not()) {
            Logger2.getInstance().d(TAG, "requestOnLoadMore2  " + e.requestScene)
            pendingRequest = api.fetchNextOrderPageWithReport(
                requestScene = e.requestScene,
                sortType = sortTypeProvider.invoke(),
                securityReportInfo = touchEventProvider.invoke(),
                callback = requestCallback.apply {
                    reqEnv = e
                })
        }
    }

    /**
     * A null sortType falls back to the provider's value. The touch event is sent with operateType
     * 3.
     */
    fun requestOnSortTypeChanged(sortType: Int?) {
        requestScene = RequestScene.REFRESH_MANUAL
        val e = SceneOperationPair(requestScene, OperationType.SORT_TYPE_CHANGED)
        if (isRequestBlocked(e).not()) {
            Logger2.getInstance().d(
                TAG,
                "requestOnSortTypeChanged2 " + sortType + "   ~  " + e.requestScene
            )
            pendingRequest = api.fetchOrderPageWithTags(
                requestScene = e.requestScene,
                sortType = sortType ?: sortTypeProvider.invoke(),
                securityReportInfo = touchEventProvider().apply { operateType = 3 },
                callback = requestCallback.apply {
                    reqEnv = e
                })
        }
    }

    /**
     * After a failed grab the next page is fetched under REFRESH_AUTO, with no security report
     * attached.
     */
    fun requestOnGrabFailed() {
        requestScene = RequestScene.REFRESH_AUTO
        val e = SceneOperationPair(requestScene, OperationType.ORDER_GRAB_FAIL)
        if (isRequestBlocked(e).not()) {
            Logger2.getInstance().d(TAG, "requestOnGrabFailed2 " + e.requestScene)
            pendingRequest = api.fetchNextOrderPage(
                requestScene = e.requestScene,
                sortType = sortTypeProvider.invoke(),
                callback = requestCallback.apply {
                    reqEnv = e
                })
        }
    }

    /**
     * Returns true when the request must not be sent. Checks run in order and the first match
     * wins: a request in flight or a grab in progress reports onItemRemoved, and no network
     * reports onItemExpired. For example, a pending request while offline yields only
     * onItemRemoved. When nothing blocks, onItemRefresh fires before the caller sends the request.
     */
    private fun isRequestBlocked(e: SceneOperationPair): Boolean {
        when {
            pendingRequest != null -> {
                Logger2.getInstance().d(TAG, "cancel fetchData (is fetching data)")
                dataCallback.onItemRemoved(e)
            }
            grabManager.isStriving() -> {
                Logger2.getInstance().d(TAG, "cancel fetchData (is striving)")
                dataCallback.onItemRemoved(e)
            }
            ConnectivityUtils.isNetworkAvailable(ContextProviderService.getInstance().context).not() -> {
                Logger2.getInstance().d(TAG, "cancel fetchData (net err)")
                dataCallback.onItemExpired(e)
            }
            else -> {
                dataCallback.onItemRefresh(e)
                return false
            }
        }
        return true
    }

    /**
     * The striver re-observes the current lifecycle owner on every grab and then starts with the
     * same api used for list requests. isStriving stays true while it runs, which blocks list
     * requests.
     */
    fun grabOrder(broadOrder: BroadOrder, cheatModel: SelectorBroadOrder) {
        Logger2.getInstance().d(TAG, "grabOrder")
        grabManager.observe(lifecycleOwnerProvider.invoke())
        grabManager.startStrive(broadOrder, cheatModel, api, null)
    }

    fun isStriving(): Boolean {
        return grabManager.isStriving()
    }

    /**
     * Any in-flight handle is passed to api.sendResult and dropped, so a later request is not
     * blocked by it. The grab striver is then stopped.
     */
    fun release() {
        Logger2.getInstance().d(TAG, "release")
        pendingRequest?.let {
            api.sendResult(it)
            pendingRequest = null
        }
        grabManager.stop()
    }

    /**
     * Returns the api's session id.
     */
    fun getApiTag() = api.getSessionId()

}
