/*
 * Coordinates loading an order list and grabbing one order from it. Each request entry point
 * records a scene, builds a RequestEnv and passes it through shouldCancelRequest, which reports
 * start, cancellation or network error to FetchDataCallback before any call is issued. The handle
 * returned by the api is kept in request until RequestCallback clears it, so only one fetch runs
 * at a time. Grabbing stores the chosen order in the shared BroadOrderCache and hands off to
 * OrderGrabHelper. Outcomes come back through grabResultListener or the cache's LiveData streams,
 * which need observe to be called first; every outcome handler shown clears grab state before
 * forwarding to GrabOrderCallback.
 */
package com.didi.sdk.business.orderselector.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.didi.sdk.foundation.logger.Logger
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.util.HandlerUtil
import com.zenvinia.driver.app.DriverApplication
import com.zenvinia.driver.broadorder.BroadOrderCache
import com.zenvinia.driver.broadorder.BroadOrderManager
import com.zenvinia.driver.broadorder.model.BroadOrder
import com.zenvinia.driver.broadorder.model.BroadOrderResultCancelled
import com.zenvinia.driver.broadorder.model.BroadOrderStriveResult
import com.zenvinia.driver.carstatus.model.SetOnlineStatusResponse
import com.zenvinia.driver.orderselector.OrderSelectorConstants
import com.zenvinia.driver.orderselector.model.OptionalOrderGrabResult
import com.zenvinia.driver.orderselector.model.OrderSelectorDisableInfo
import com.zenvinia.driver.orderselector.model.OrderSelectorParams
import com.zenvinia.driver.orderselector.model.OrderSelectorResponse
import com.zenvinia.driver.orderselector.model.SpeedInterceptInfo
import com.zenvinia.driver.util.NetworkUtil

class OrderSelectorRequestManager(
    private val api: OrderSelectorApi = OrderSelectorApi(),
    private val fetchTouchEvent: () -> OrderSelectorParams,
    private val fetchDataCallback: FetchDataCallback,
    private val grabOrderCallback: GrabOrderCallback)
{

    /**
     * Non-null while a fetch is in flight, which makes shouldCancelRequest reject new fetches; it
     * is cleared by requestCallback's reset lambda or by release.
     */
    private var request: Any? = null

    /**
     * One callback instance serves every fetch, and its reqEnv is overwritten per request; that is
     * only consistent because the request check allows one fetch at a time. The lambda frees the
     * in-flight slot.
     */
    private val requestCallback = RequestCallback(fetchDataCallback) {
        request = null
    }
    private val orderGrabHelper = OrderGrabHelper()


    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * Taken from the BroadOrderManager singleton at construction and shared with
     * grabResultListener, so grab state here and in the cache stay linked.
     */
    private val orderCache: BroadOrderCache = BroadOrderManager.getInstance().orderCache

    /**
     * Remembers the last scene so requestWithFlag can choose between first-in and pull-to-refresh;
     * requestOnLoadMore leaves it unchanged.
     */
    private var requestScene = RequestScene.FIRST_IN

    /**
     * Adapts OrderGrabHelper outcomes to GrabOrderCallback, resetting the helper and clearing the
     * cache first so the cached order no longer blocks the next grabOrder.
     */
    private val grabResultListener = object : OrderGrabHelper.OrderGrabCallback(orderCache) {

        override fun onSetOnlineStatusIntercepted(reqEnv: RequestEnv, interceptInfo: SetOnlineStatusResponse) {
            clearGrabState()
            grabOrderCallback.onSetOnlineStatusIntercepted(reqEnv, interceptInfo)
        }

        override fun onSpeedIntercepted(reqEnv: RequestEnv, speedInterceptInfo: SpeedInterceptInfo) {
            clearGrabState()
            grabOrderCallback.onSpeedIntercepted(reqEnv, speedInterceptInfo)
        }

        override fun onDisallowed( reqEnv: RequestEnv, disallowInfo: OrderSelectorDisableInfo) {
            clearGrabState()
            grabOrderCallback.onDisallowed(reqEnv, disallowInfo)
        }

        override fun onSpeedAcquireFailed(reqEnv: RequestEnv, speedInterceptInfo: SpeedInterceptInfo) {
            clearGrabState()
            grabOrderCallback.onSpeedAcquireFailed(reqEnv, speedInterceptInfo)
        }

        override fun onGrabFailed(result: OptionalOrderGrabResult) {
            clearGrabState()
            grabOrderCallback.onGrabFailed(result)
        }
    }

    /**
     * Calls release first, so observing again cancels any pending fetch and removes observers from
     * the previous owner before registering on the new one.
     */
    fun observe(lifecycleOwner: LifecycleOwner) {
        release()

        this.lifecycleOwner = lifecycleOwner

        // Null emissions are skipped by the let, so only real results clear grab state.
        orderCache.striveSucceedLive.observe(lifecycleOwner, Observer<BroadOrderStriveResult> { result ->
            result?.let {
                Logger.getInstance().info("reqManager -> ", "striveSucceedLive")

                clearGrabState()

                grabOrderCallback.onStriveSucceeded(OptionalOrderGrabResult.from(it))
            }
        })

        // Cancellation reported by the grab query and cancellation pushed from the server both end
        // in onOrderCanceled, differing only in the model converted.
        orderCache.cancelApiLive.observe(lifecycleOwner, Observer<BroadOrderStriveResult> { result ->
            result?.let {
                Logger.getInstance().info("reqManager -> ", "cancelApiLive")

                clearGrabState()

                // 来自抢单主动查询服务端
                grabOrderCallback.onOrderCanceled(OptionalOrderGrabResult.from(it))
            }
        })

        orderCache.cancelPushLive.observe(lifecycleOwner, Observer<BroadOrderResultCancelled> { result ->
            result?.let {
                Logger.getInstance().info("reqManager -> ", "cancelPushLive")

                clearGrabState()

                // 来自Push
                grabOrderCallback.onOrderCanceled(OptionalOrderGrabResult.from(it))
            }
        })

        // Both strivedLive and strivedFailedLive are forwarded to onStriveResult, leaving the
        // callback to tell success from failure by the result.
        orderCache.strivedLive.observe(lifecycleOwner, Observer<BroadOrderStriveResult> { result ->
            result?.let {
                Logger.getInstance().info("reqManager -> ", "strivedLive")

                clearGrabState()

                grabOrderCallback.onStriveResult(OptionalOrderGrabResult.from(it))
            }
        })

        orderCache.strivedFailedLive.observe(lifecycleOwner, Observer<BroadOrderStriveResult> { result ->
            result?.let {
                Logger.getInstance().info("reqManager -> ", "strivedFailedLive")

                clearGrabState()

                grabOrderCallback.onStriveResult(OptionalOrderGrabResult.from(it))
            }
        })
    }


    /**
     * flag true asks for 1 page, false for 2. The FIRST_IN scene repeats the first-in request;
     * REFRESH_AUTO or REFRESH_MANUAL goes to pull-to-refresh. For example, after an auto refresh,
     * requestWithFlag(false) issues a pull-to-refresh with pageCount 2 and switches the scene to
     * REFRESH_MANUAL.
     */
    fun requestWithFlag(flag: Boolean) {
        when(requestScene) {
            RequestScene.FIRST_IN -> {
                requestOnFirstIn(fetchTouchEvent().apply {
                    this.pageCount = if(flag) { 1 } else { 2 }
                })
            }
            else -> {
                requestOnPullToRefresh(fetchTouchEvent().apply {
                    this.pageCount = if(flag) { 1 } else { 2 }
                })
            }
        }
    }

    /**
     * 请求入口1
     */
    fun requestOnFirstIn(orderSelectorParams: OrderSelectorParams? = null) {
        // The scene is set before the cancel check, so even a rejected request changes what
        // requestWithFlag does next.
        requestScene = RequestScene.FIRST_IN
        val reqEnv = RequestEnv(requestScene, OperationType.FIRST_IN)
        if (shouldCancelRequest(reqEnv)) return
        Logger.getInstance().info("reqManager -> ", "requestOnFirstIn2  ${reqEnv.requestScene}")
        requestCallback.reqEnv = reqEnv
        // orderSelectorParams may be null here and is passed to the api unchanged.
        request = api.requestFirstIn(reqEnv.requestScene, orderSelectorParams, requestCallback)
    }

    /**
     * 请求入口2
     */
    fun requestOnAutoRefresh() {
        requestScene = RequestScene.REFRESH_AUTO
        val reqEnv = RequestEnv(requestScene, OperationType.AUTO_REFRESH)
        if (shouldCancelRequest(reqEnv)) return
        Logger.getInstance().info("reqManager -> ", "requestOnAutoRefresh2  ${reqEnv.requestScene}")
        requestCallback.reqEnv = reqEnv
        // Auto refresh sends no selector params, only the scene.
        request = api.requestAutoRefresh(reqEnv.requestScene, requestCallback)
    }

    /**
     * 请求入口3
     */
    fun requestOnPullToRefresh(orderSelectorParams: OrderSelectorParams? = null) {
        requestScene = RequestScene.REFRESH_MANUAL
        val reqEnv = RequestEnv(requestScene, OperationType.PULL_TO_REFRESH)
        if (shouldCancelRequest(reqEnv)) return
        Logger.getInstance().info("reqManager -> ", "requestOnPullToRefresh2  ${reqEnv.requestScene}")

        // Without caller params, fresh ones from fetchTouchEvent are used with pageCount forced to
        // 1.
        val selectorParams = orderSelectorParams ?: fetchTouchEvent().apply {
            // 默认拉去一页订单
            pageCount = 1
        }

        requestCallback.reqEnv = reqEnv
        request = api.requestPullToRefresh(reqEnv.requestScene, selectorParams, requestCallback)
    }

    /**
     * 请求入口3
     */
    fun requestOnLoadMore() {
        // Builds its env with REFRESH_MANUAL but never writes requestScene, and sends
        // fetchTouchEvent's params without touching pageCount.
        val reqEnv = RequestEnv(RequestScene.REFRESH_MANUAL, OperationType.PULL_TO_LOAD_MORE)
        if (shouldCancelRequest(reqEnv)) return
        Logger.getInstance().info("reqManager -> ", "requestOnLoadMore2  ${reqEnv.requestScene}")

        val selectorParams = fetchTouchEvent()

        requestCallback.reqEnv = reqEnv
        request = api.requestLoadMore(reqEnv.requestScene, selectorParams, requestCallback)
    }

    /**
     * 请求入口4
     */
    fun requestOnSortTypeChanged(sortType: Int) {
        requestScene = RequestScene.REFRESH_MANUAL
        val reqEnv = RequestEnv(requestScene, OperationType.SORT_TYPE_CHANGED)
        if (shouldCancelRequest(reqEnv)) return
        Logger.getInstance().info("reqManager -> ", "requestOnSortTypeChanged2 ${sortType}   ~  ${reqEnv.requestScene}")

        // Changing sort order reloads with pageCount 3.
        val selectorParams = fetchTouchEvent().apply {
            // 切换排序规则，拉去3页的订单
            pageCount = 3
        }

        requestCallback.reqEnv = reqEnv
        request = api.requestSortTypeChanged(reqEnv.requestScene, sortType, selectorParams, requestCallback)
    }

    /**
     * 请求入口5
     */
    fun requestOnGrabFailed() {
        // Recovery after a failed grab is treated as an automatic refresh.
        requestScene = RequestScene.REFRESH_AUTO
        val reqEnv = RequestEnv(requestScene, OperationType.ORDER_GRAB_FAIL)
        if (shouldCancelRequest(reqEnv)) return
        Logger.getInstance().info("reqManager -> ", "requestOnGrabFailed2 ${reqEnv.requestScene}")
        requestCallback.reqEnv = reqEnv
        request = api.requestGrabFailed(reqEnv.requestScene, requestCallback)
    }

    /**
     * Checks run in a fixed order and only the first match is reported: an in-flight fetch, then a
     * running grab, then network state. If a fetch is pending and the network is down, the result
     * is onFetchCancelled, not onNetworkError. Returns true when the caller must stop; otherwise
     * onFetchStarted fires before the api call is made.
     */
    private fun shouldCancelRequest(reqEnv: RequestEnv): Boolean {
        var cancel = true
        when {
            request != null -> {
                Logger.getInstance().info("reqManager -> ", "cancel fetchData (is fetching data)")
                fetchDataCallback.onFetchCancelled(reqEnv)
            }
            orderGrabHelper.isStriving -> {
                Logger.getInstance().info("reqManager -> ", "cancel fetchData (is striving)")
                fetchDataCallback.onFetchCancelled(reqEnv)
            }
            !NetworkUtil.isNetworkAvailable(DriverApplication.getInstance()) -> {
                Logger.getInstance().info("reqManager -> ", "cancel fetchData (net err)")
                fetchDataCallback.onNetworkError(reqEnv)
            }
            else -> {
                cancel = false
                fetchDataCallback.onFetchStarted(reqEnv)
            }
        }
        return cancel
    }

    /**
     * No fetch-in-flight check applies here. A cached order from an earlier grab or result
     * short-circuits with both orders, and a missing network stops before any state changes.
     */
    fun grabOrder(broadOrder: BroadOrder, cheatModel: OrderSelectorParams) {
        Logger.getInstance().info("reqManager -> ", "grabOrder")

        // CASE1:(当前收到抢单结果|已经告诉过司机已经抢到了，这时又点击了抢单按钮：继续跳转，
        val cacheOrder = orderCache.order
        if (null != cacheOrder) {
            grabOrderCallback.onAlreadyGrabbed(cacheOrder, broadOrder)
            return
        }

        // CASE2:(没网就直接返回)
        if (!NetworkUtil.isNetworkAvailable(DriverApplication.getInstance())) {
            grabOrderCallback.onNoNetwork()
            return
        }

        // onGrabStart fires before the cache is rewritten and the helper starts, so the UI is
        // notified ahead of any result.
        grabOrderCallback.onGrabStart()

        prepareGrab(broadOrder)

        orderGrabHelper.grab(broadOrder, cheatModel, api, grabResultListener)
    }

    /**
     * Resets the helper and clears the cache before storing the new order, so results from an
     * earlier grab do not mix with this one.
     */
    private fun prepareGrab(broadOrder: BroadOrder) {
        orderGrabHelper.reset()

        // 假装有订单 一直刷着，让用户切到列表页面 等待抢单结果
        orderCache.clear()
        orderCache.order = broadOrder
    }

    /**
     * Shared by every outcome handler; emptying the cache lets the next grabOrder get past its
     * cached-order check.
     */
    private fun clearGrabState() {
        orderGrabHelper.reset()
        orderCache.clear()
    }

    /**
     * Cancels and forgets a pending fetch, resets the grab helper and removes observers from the
     * last owner. It does not clear lifecycleOwner or the order cache.
     */
    fun release() {
        Logger.getInstance().info("reqManager -> ", "release")

        request?.let {
            api.cancel(it)
            request = null
        }

        // 解开所有监听
        orderGrabHelper.reset()

        lifecycleOwner?.let {
            orderCache.striveSucceedLive.removeObservers(it)
            orderCache.cancelApiLive.removeObservers(it)
            orderCache.cancelPushLive.removeObservers(it)
            orderCache.strivedLive.removeObservers(it)
            orderCache.strivedFailedLive.removeObservers(it)
        }
    }

    /**
     * Marks which entry point produced a request; each entry method pairs one value with a scene
     * in its RequestEnv.
     */
    enum class OperationType(private val value: Int) {
        FIRST_IN(1),
        PULL_TO_REFRESH(2),
        PULL_TO_LOAD_MORE(3),
        AUTO_REFRESH(4),
        SORT_TYPE_CHANGED(5),
        ORDER_GRAB_FAIL(6),
        RETRY(7),
        GRAB_ORDER(8)
    }

    /**
     * Passed to every fetch callback so receivers can tell which entry point and scene a result
     * belongs to.
     */
    class RequestEnv(
        val requestScene: RequestScene,
        /* 请求来源 */
        val operationType: OperationType)

    interface FetchDataCallback {
        fun onFetchCancelled(env: RequestEnv)
        fun onSetOnlineStatusIntercepted(env: RequestEnv, info: SetOnlineStatusResponse)
        fun onDisallowed(env: RequestEnv, info: OrderSelectorDisableInfo)
        fun onOrdersFetched(env: RequestEnv, info: OrderSelectorResponse.OrderInfo)
        fun onSpeedIntercepted(env: RequestEnv, info: SpeedInterceptInfo)
        fun onNetworkError(env: RequestEnv)
        fun onSpeedAcquireFailed(env: RequestEnv, info: SpeedInterceptInfo)
        fun onFetchStarted(env: RequestEnv)
        fun onFetchFailed(env: RequestEnv)
    }

    interface GrabOrderCallback {
        fun onNoNetwork()
        fun onGrabStart()
        fun onAlreadyGrabbed(cacheOrd: BroadOrder, broadOrder: BroadOrder)
        fun onSetOnlineStatusIntercepted(reqEnv: RequestEnv, interceptInfo: SetOnlineStatusResponse)
        fun onDisallowed(reqEnv: RequestEnv, disallowInfo: OrderSelectorDisableInfo)
        fun onSpeedIntercepted(reqEnv: RequestEnv, speedInterceptInfo: SpeedInterceptInfo)
        fun onSpeedAcquireFailed(reqEnv: RequestEnv, speedInterceptInfo: SpeedInterceptInfo)
        fun onStriveSucceeded(result: OptionalOrderGrabResult)
        fun onStriveResult(result: OptionalOrderGrabResult)
        fun onOrderCanceled(result: OptionalOrderGrabResult)
        fun onGrabFailed(result: OptionalOrderGrabResult)
    }

    /**
     * Bridges api responses to FetchDataCallback and frees the in-flight slot through resetReqTag.
     */
    class RequestCallback(
        val callback: FetchDataCallback,
        val resetReqTag: () -> Unit
    ): NetCallback<OrderSelectorResponse> {

        /**
         * Must be assigned before a request is issued, which each entry method does just before
         * the api call; reading it unset throws UninitializedPropertyAccessException.
         */
        lateinit var reqEnv: RequestEnv

        /**
         * Any transport failure is reported as a network error after the in-flight slot is freed.
         */
        override fun onFailure(tag: String?, response: BaseNetResponse?) {
            HandlerUtil.postDelayed(Runnable {
                resetReqTag()
                callback.onNetworkError(reqEnv)
            }, 0)
        }

        override fun onSuccess(tag: String?, response: OrderSelectorResponse?) {
            // resetReqTag runs before any callback so a receiver can start a new fetch at once
            // without shouldCancelRequest rejecting it.
            HandlerUtil.postDelayed(Runnable {
                resetReqTag()

                // Each errno branch returns only when its payload is present; otherwise control
                // falls through to onFetchFailed. SUCCESS with null data therefore ends in
                // onFetchFailed. A null response makes errno null, takes the else branch, finds no
                // startOffInterceptInfo and also ends in onFetchFailed.
                when (response?.errno) {
                    OrderSelectorConstants.ErrorCode.SUCCESS.value -> {
                        response?.data?.let {
                            callback.onOrdersFetched(reqEnv, it.orderInfo)
                            return@Runnable
                        }
                    }
                    OrderSelectorConstants.ErrorCode.DISALLOW.value -> {
                        response?.data?.disallowInfo?.let {
                            callback.onDisallowed(reqEnv, it)
                            return@Runnable
                        }
                    }
                    OrderSelectorConstants.ErrorCode.OVER_SPEEDING.value -> {
                        response?.data?.speedInterceptInfo?.let {
                            callback.onSpeedIntercepted(reqEnv, it)
                            return@Runnable
                        }
                    }
                    OrderSelectorConstants.ErrorCode.FAIL_TO_ACQUIRE_SPEED.value -> {
                        response?.data?.speedInterceptInfo?.let {
                            callback.onSpeedAcquireFailed(reqEnv, it)
                            return@Runnable
                        }
                    }
                    else -> {
                        response?.data?.startOffInterceptInfo?.let {
                            callback.onSetOnlineStatusIntercepted(reqEnv, it)
                            return@Runnable
                        }
                    }
                }

                callback.onFetchFailed(reqEnv)
            }, 0)
        }
    }

    /**
     * Delegates to the api for the URL it requests.
     */
    fun requestUrl(): String {
        return api.getUrl()
    }
}
