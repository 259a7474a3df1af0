/*
 * Drives the instant order list screen: user actions and lifecycle events become calls on an
 * InstantOrderRequestManager, and its list and grab callbacks become LiveData for page type,
 * refresh state, loading, dialogs, toasts, sort filter and two countdown settings. Most list
 * callbacks clear loading, pick a LOAD_* or REFRESH_* state by whether the request was a
 * load-more, stop the timers and publish a page type. Two countdowns run side by side:
 * startCountDown feeds closeRefreshStatus, and a CloseCountDownTask feeds autoRefresh and mutes
 * the first while it ticks; either can end in an auto refresh. bindLifecycle must come first,
 * because the request manager reads the lateinit owner through fetchLifecycleOwner. A refresh that
 * falls due while the page is below STARTED waits for the next ON_START.
 */
package com.didi.sdk.business.orderselector.view.list.instant

import android.view.MotionEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.State.STARTED
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.OnlineStateServiceProvider.SetOnlineStatusResponse
import com.didi.sdk.business.api.serving.OrderServingService
import com.didi.sdk.business.api.serving.ServingOrderControlApi
import com.didi.sdk.business.api.serving.model.ServingOrderInfo
import com.didi.sdk.business.broadorder.model.BroadOrder
import com.didi.sdk.business.broadorder.model.TapPointInfo
import com.didi.sdk.business.orderselector.OrderSelectorCallbacks
import com.didi.sdk.business.orderselector.OrderSelectorConstants.OperationType as OT
import com.didi.sdk.business.orderselector.OrderSelectorConstants.OrderTabType
import com.didi.sdk.business.orderselector.OrderSelectorConstants.RefreshLayoutState
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.model.SelectorBroadOrder
import com.didi.sdk.business.orderselector.model.InstantOrderListResponse
import com.didi.sdk.business.orderselector.model.InstantOrderListResponse.OrderInfo
import com.didi.sdk.business.orderselector.model.OrderSelectorDisableInfo
import com.didi.sdk.business.orderselector.model.OrderSelectorPageType
import com.didi.sdk.business.orderselector.model.OrderSelectorPageType.Type.DEFAULT
import com.didi.sdk.business.orderselector.model.OrderSelectorPageType.Type.DISALLOW
import com.didi.sdk.business.orderselector.model.OrderSelectorPageType.Type.EMPTY_ORDER_LIST
import com.didi.sdk.business.orderselector.model.OrderSelectorPageType.Type.NET_ERROR
import com.didi.sdk.business.orderselector.model.OrderSelectorPageType.Type.ORDER_LIST
import com.didi.sdk.business.orderselector.model.OrderSelectorPageType.Type.OVER_SPEEDING
import com.didi.sdk.business.orderselector.model.OrderSelectorPageType.Type.OVER_SPEEDING_ON_GRAB_ORDER
import com.didi.sdk.business.orderselector.model.OrderSelectorPageType.Type.SPEED_ACQUIRE_FAILED
import com.didi.sdk.business.orderselector.model.OrderSelectorSortInfo
import com.didi.sdk.business.orderselector.model.OrderSelectorSortType
import com.didi.sdk.business.orderselector.model.OrderSelectorSpeedInterceptInfo
import com.didi.sdk.business.orderselector.model.RefreshSettings
import com.didi.sdk.business.orderselector.model.SceneOperationPair
import com.didi.sdk.business.orderselector.model.SelectableOrderGrabResult
import com.didi.sdk.business.orderselector.model.ToggleState
import com.didi.sdk.business.orderselector.request.LiveOrderStriver
import com.didi.sdk.business.orderselector.view.list.OrderListCallback
import com.didi.sdk.business.orderselector.view.list.pre.SessionIdProvider
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.ThreadUtils

/**
 * Receives ON_START and ON_RESUME only after bindLifecycle registers it as an observer, and
 * onCleared removes it again.
 */
class InstantOrderListViewModel : ViewModel(), LifecycleObserver, SessionIdProvider {

    companion object {
        /**
         * Companion vals are resolved once, on first access to the companion, and are kept from
         * then on.
         */
        val waitHint = FragmentHelper.getString(R.string.instant_order_list_wait_hint)
        val cancelHint = FragmentHelper.getString(R.string.instant_order_list_cancel_hint)
        val pauseHint = FragmentHelper.getString(R.string.instant_order_list_pause_hint)
    }

    private lateinit var lifecycleOwner: LifecycleOwner
    /**
     * Current countdown built by startCountDown around closeCountDown; it is replaced on each
     * start and cancelled by most failure callbacks.
     */
    private var countDownTimer: InstantOrderCountDownTimer? = null

    /**
     * Set when closeCountDown finishes but cannot refresh at that moment; every request method
     * except loadNextPage and grabOrder clears it, and notifyPageStarted consumes it.
     */
    private var needsRefresh = false

    private val pageTypeData = MutableLiveData<OrderSelectorPageType>()
    val pageType: LiveData<OrderSelectorPageType> = pageTypeData

    private val dialogData = MutableLiveData<DialogServiceProvider.DialogInfo?>()
    val dialog: LiveData<DialogServiceProvider.DialogInfo?> = dialogData

    /**
     * Attached to the grab result dialogs below; only button type 2 reacts, and it reloads through
     * requestOnGrabFailed.
     */
    val dialogClickListener = object : DialogServiceProvider.DialogClickListener {
        override fun onClick(btnType: Int, index: Int, s: String?) {
            when (btnType) {
                2 -> restartLoad()
            }
        }
    }

    private val onlineStatusData = MutableLiveData<SetOnlineStatusResponse?>()
    val onlineStatus: LiveData<SetOnlineStatusResponse?> = onlineStatusData

    /**
     * Starts disabled; showLoading and clearLoading change this same instance and set it again so
     * observers are notified.
     */
    private val loadingData = MutableLiveData(ToggleState(false, null))
    val loading: LiveData<ToggleState> = loadingData

    private val toastData = MutableLiveData<String?>()
    val toast: LiveData<String?> = toastData

    /**
     * Never null, so the `!!` reads below hold; bindLifecycle marks it changed so the first list
     * response publishes it.
     */
    private val filterData = MutableLiveData(OrderSelectorSortInfo())
    val filter: LiveData<OrderSelectorSortInfo> = filterData

    private val refreshStateData = MutableLiveData<RefreshLayoutState>()
    val refreshState: LiveData<RefreshLayoutState> = refreshStateData

    /**
     * Filled by trackTouch; each request wraps it in a new SelectorBroadOrder, so each request
     * carries the touch recorded at that time.
     */
    private val orderTouchTracker = TapPointInfo()

    /**
     * The sort type sent falls back to 0 when no sort type is selected yet.
     */
    private val requestManager = InstantOrderRequestManager(
            fetchLifecycleOwner = { lifecycleOwner },
            fetchTouchEvent = { SelectorBroadOrder(orderTouchTracker) },
            fetchSortTYpe = { filterData.value?.selectedSortType?.value ?: 0 },
            fetchDataCallback = object : OrderListCallback<OrderInfo> {
                // Handled like a failed request: loading stops, both countdowns stop, maxCount
                // drops to 0 and the page shows DEFAULT with true.
                override fun onItemShown(reqEnv: SceneOperationPair) {
                    clearLoading()
                    if (reqEnv.operationType == OT.PULL_TO_LOAD_MORE) {
                        refreshStateData.value = RefreshLayoutState.LOAD_FAIL
                    } else {
                        refreshStateData.value = RefreshLayoutState.REFRESH_FAIL
                    }
                    autoRefreshTimer.cancel()
                    countDownTimer?.cancel()
                    // The settings object is changed in place and set again so LiveData notifies;
                    // observers get the same instance each time and must read its fields when
                    // notified.
                    closeRefreshStatusData.value!!.run {
                        maxCount = 0
                        closeRefreshStatusData.value = this
                    }
                    pageTypeData.value = OrderSelectorPageType(DEFAULT, true)
                }

                override fun onItemUpdated(reqEnv: SceneOperationPair, orderInfo: OrderInfo) {
                    clearLoading()
                    // The first run returns the result of selectSortType, and the second
                    // republishes it only when the list is dirty or the selection changed, which
                    // avoids needless redraws.
                    filterData.value!!.run {
                        selectSortType(orderInfo.sortTypeList, orderInfo.extraInfo?.selectedSortType
                                ?: 0)
                    }.run {
                        if (isListDirty || isSelectChanged) {
                            filterData.value = this
                        }
                    }

                    orderInfo.extraInfo?.run {
                        // The closeRefreshStatus countdown only restarts on refresh-type requests,
                        // so paging never resets it; a duration of 0 or less leaves it as it was.
                        if (reqEnv.operationType != OT.PULL_TO_LOAD_MORE &&
                                autoRefreshDurationInSeconds > 0) {
                            closeRefreshStatusData.value!!.run {
                                maxCount = 2
                                durationSeconds = autoRefreshDurationInSeconds
                                descText = autoRefreshDesc
                                startCountDown(this)
                                closeRefreshStatusData.value = this
                            }

                        }

                        // Runs for every response type; scheduleCloseCountDown either starts the
                        // autoRefresh task or cancels it when no future deadline is given.
                        scheduleCloseCountDown(
                                closeAlertDurationInSeconds,
                                closeAlertDesc,
                                closeAlertTimeStampInSecond)
                    }

                    // Captured before the pages are merged, so the empty check looks only at this
                    // response: with 20 rows shown and an empty next page, 20 rows stay visible
                    // but the state becomes LOAD_SUCCEED_WITH_NO_MORE.
                    var orderList = orderInfo.orderList.takeUnless { it.isEmpty() }
                    if (reqEnv.operationType == OT.PULL_TO_LOAD_MORE) {
                        (pageTypeData.value?.takeIf {
                            it.type == ORDER_LIST && it.payload is InstantOrderListResponse.OrderInfo
                        }?.payload as? InstantOrderListResponse.OrderInfo)?.run {
                            this.orderList?.run {
                                // The rows already shown are put in front of the new page, so the
                                // published ORDER_LIST payload always holds the whole list loaded
                                // so far.
                                orderInfo.orderList.addAll(0, this)
                            }
                        }

                        pageTypeData.value = OrderSelectorPageType(ORDER_LIST, orderInfo)

                        refreshStateData.value = if (orderInfo.hasNext()) {
                            RefreshLayoutState.LOAD_SUCCEED
                        } else {
                            RefreshLayoutState.LOAD_SUCCEED_WITH_NO_MORE
                        }
                    } else {
                        pageTypeData.value = OrderSelectorPageType(ORDER_LIST, orderInfo)
                        refreshStateData.value = if (orderInfo.hasNext()) {
                            RefreshLayoutState.REFRESH_SUCCEED
                        } else {
                            RefreshLayoutState.REFRESH_SUCCEED_WITH_NO_MORE
                        }
                    }

                    // Overrides the state set just above; on a refresh, active observers see
                    // ORDER_LIST and then EMPTY_ORDER_LIST in turn.
                    if (orderList == null) {
                        if (reqEnv.operationType == OT.PULL_TO_LOAD_MORE) {
                            refreshStateData.value = RefreshLayoutState.LOAD_SUCCEED_WITH_NO_MORE
                        } else {
                            refreshStateData.value = RefreshLayoutState.REFRESH_SUCCEED_WITH_NO_MORE
                            pageTypeData.value = OrderSelectorPageType(EMPTY_ORDER_LIST, orderInfo)
                        }
                    }
                }

                override fun onItemExpired(reqEnv: SceneOperationPair) {
                    clearLoading()
                    if (reqEnv.operationType == OT.PULL_TO_LOAD_MORE) {
                        refreshStateData.value = RefreshLayoutState.LOAD_FAIL
                        toastData.value = FragmentHelper.getString(R.string.instant_order_list_expired_hint)
                    } else {
                        refreshStateData.value = RefreshLayoutState.REFRESH_FAIL
                        pageTypeData.value = OrderSelectorPageType(NET_ERROR)
                        // Only the refresh path restarts the countdown so another attempt follows;
                        // a failed load-more only shows the expired toast.
                        countDownTimer?.restart()
                    }
                }

                override fun onOnlineStatusSet(reqEnv: SceneOperationPair,
                                               interceptInfo: SetOnlineStatusResponse) {
                    clearLoading()
                    if (reqEnv.operationType == OT.PULL_TO_LOAD_MORE) {
                        refreshStateData.value = RefreshLayoutState.LOAD_FAIL
                    } else {
                        refreshStateData.value = RefreshLayoutState.REFRESH_FAIL
                    }
                    autoRefreshTimer.cancel()
                    countDownTimer?.cancel()
                    closeRefreshStatusData.value!!.run {
                        maxCount = 0
                        closeRefreshStatusData.value = this
                    }
                    // Switches the tracked tab to index 2 before publishing the online status
                    // response for the view.
                    setTabIndex(2)
                    pageTypeData.value = OrderSelectorPageType(DEFAULT, false)
                    onlineStatusData.value = interceptInfo
                }

                override fun onOrderDisabled(reqEnv: SceneOperationPair,
                                             disallowInfo: OrderSelectorDisableInfo?) {
                    clearLoading()
                    autoRefreshTimer.cancel()
                    countDownTimer?.cancel()
                    closeRefreshStatusData.value!!.run {
                        maxCount = 0
                        closeRefreshStatusData.value = this
                    }
                    if (reqEnv.operationType == OT.PULL_TO_LOAD_MORE) {
                        refreshStateData.value = RefreshLayoutState.LOAD_FAIL
                    } else {
                        refreshStateData.value = RefreshLayoutState.REFRESH_FAIL
                    }
                    pageTypeData.value = OrderSelectorPageType(DISALLOW, disallowInfo)
                }

                override fun onSpeedIntercepted(reqEnv: SceneOperationPair,
                                                speedInterceptInfo: OrderSelectorSpeedInterceptInfo) {
                    clearLoading()
                    autoRefreshTimer.cancel()
                    countDownTimer?.cancel()
                    closeRefreshStatusData.value!!.run {
                        maxCount = 0
                        closeRefreshStatusData.value = this
                    }
                    if (reqEnv.operationType == OT.PULL_TO_LOAD_MORE) {
                        refreshStateData.value = RefreshLayoutState.LOAD_FAIL
                    } else {
                        refreshStateData.value = RefreshLayoutState.REFRESH_FAIL
                    }
                    pageTypeData.value = OrderSelectorPageType(OVER_SPEEDING, speedInterceptInfo)
                }

                override fun onSpeedInterceptCleared(reqEnv: SceneOperationPair,
                                                     speedInterceptInfo: OrderSelectorSpeedInterceptInfo) {
                    clearLoading()
                    if (reqEnv.operationType == OT.PULL_TO_LOAD_MORE) {
                        refreshStateData.value = RefreshLayoutState.LOAD_FAIL
                    } else {
                        refreshStateData.value = RefreshLayoutState.REFRESH_FAIL
                    }
                    autoRefreshTimer.cancel()
                    countDownTimer?.cancel()
                    closeRefreshStatusData.value!!.run {
                        maxCount = 0
                        closeRefreshStatusData.value = this
                    }
                    pageTypeData.value = OrderSelectorPageType(SPEED_ACQUIRE_FAILED, speedInterceptInfo)
                }

                // For a refresh started by the manager, a running countdown is cancelled and
                // maxCount is set to 1; a maxCount of 0 means the countdown was already turned off
                // and stays that way.
                override fun onItemRefresh(reqEnv: SceneOperationPair) {
                    if (reqEnv.operationType != OT.PULL_TO_LOAD_MORE) {
                        closeRefreshStatusData.value!!.run {
                            if (maxCount != 0) {
                                cancelTimer()
                                this.maxCount = 1
                                closeRefreshStatusData.value = this
                            }
                        }

                        refreshStateData.value = RefreshLayoutState.AUTO_REFRESH
                    }
                }

                // Only sets the failure state; loading, timers and page type are left unchanged.
                override fun onItemRemoved(reqEnv: SceneOperationPair) {
                    if (reqEnv.operationType == OT.PULL_TO_LOAD_MORE) {
                        refreshStateData.value = RefreshLayoutState.LOAD_FAIL
                    } else {
                        refreshStateData.value = RefreshLayoutState.REFRESH_FAIL
                    }
                }
            },
            grabOrderCallback = object : LiveOrderStriver.OrderStriverListener {
                // Shows the grab-fail dialog without a click listener, so its buttons do not
                // reload.
                override fun onBroadOrderChanged(current: BroadOrder,
                                                 toGrab: BroadOrder) {
                    clearLoading()
                    dialogData.value = OrderSelectorCallbacks.buildGrabFailDialog(0, sessionId)
                }

                // Grab path: stops the closeRefreshStatus countdown and shows DISALLOW, but leaves
                // the refresh state unchanged.
                override fun onLiveDisabled(reqEnv: SceneOperationPair,
                                            disallowInfo: OrderSelectorDisableInfo) {
                    clearLoading()
                    countDownTimer?.cancel()
                    closeRefreshStatusData.value!!.run {
                        maxCount = 0
                        closeRefreshStatusData.value = this
                    }
                    pageTypeData.value = OrderSelectorPageType(DISALLOW, disallowInfo)
                }

                // Unlike onOnlineStatusSet, the page type and the timers are kept; only the tab
                // and the online status change.
                override fun onLiveOnlineStatusError(reqEnv: SceneOperationPair,
                                                     interceptInfo: SetOnlineStatusResponse) {
                    clearLoading()
                    setTabIndex(2)
                    onlineStatusData.value = interceptInfo
                }

                override fun onLiveOverSpeeding(reqEnv: SceneOperationPair,
                                                speedInterceptInfo: OrderSelectorSpeedInterceptInfo) {
                    clearLoading()
                    countDownTimer?.cancel()
                    closeRefreshStatusData.value!!.run {
                        maxCount = 0
                        closeRefreshStatusData.value = this
                    }
                    pageTypeData.value = OrderSelectorPageType(OVER_SPEEDING_ON_GRAB_ORDER, speedInterceptInfo)
                }

                override fun onLiveSpeedIntercepted(reqEnv: SceneOperationPair,
                                                    speedInterceptInfo: OrderSelectorSpeedInterceptInfo) {
                    clearLoading()
                    countDownTimer?.cancel()
                    closeRefreshStatusData.value!!.run {
                        maxCount = 0
                        closeRefreshStatusData.value = this
                    }
                    pageTypeData.value = OrderSelectorPageType(SPEED_ACQUIRE_FAILED, speedInterceptInfo)
                }

                override fun onLiveStriveStart() {
                    showLoading(FragmentHelper.getString(R.string.order_selector_strive_hint))
                }

                // Hands the grabbed order ID to the serving service; loading stays on until the
                // service answers with either an order or no order.
                override fun onLiveStriveSucceed(result: SelectableOrderGrabResult) {
                    OrderServingService.getInstance().getServingOrderControlApi().startServingWithOptions(result.orderID, true, null,
                            object : ServingOrderControlApi.ServingOrderListener {
                                override fun onNoOrder() {
                                    clearLoading()
                                }

                                override fun onOrder(order: ServingOrderInfo?) {
                                    clearLoading()
                                }
                            })
                }

                // These three results share one dialog builder with dialogClickListener, so any of
                // these dialogs can trigger restartLoad.
                override fun onLiveStriveSucceeded(result: SelectableOrderGrabResult) {
                    clearLoading()
                    dialogData.value = OrderSelectorCallbacks.buildGrabFailDialogWithResult(0,
                            sessionId, result, dialogClickListener)
                }

                override fun onLiveOrderStrived(result: SelectableOrderGrabResult) {
                    clearLoading()
                    dialogData.value = OrderSelectorCallbacks.buildGrabFailDialogWithResult(0,
                            sessionId, result, dialogClickListener)
                }

                override fun onLiveOrderCanceled(result: SelectableOrderGrabResult) {
                    clearLoading()
                    dialogData.value = OrderSelectorCallbacks.buildGrabFailDialogWithResult(0,
                            sessionId, result, dialogClickListener)
                }

                override fun onStriveReset() {
                    clearLoading()
                    // Shows a fixed retry message, not a string resource.
                    toastData.value = "请稍后重试"
                }
            })

    /**
     * Published settings for the countdown started by startCountDown; it starts as a default
     * RefreshSettings and is never set to null.
     */
    private val closeRefreshStatusData = MutableLiveData(RefreshSettings())
    val closeRefreshStatus: LiveData<RefreshSettings> = closeRefreshStatusData
    /**
     * Listener for countDownTimer: ticks keep the remaining seconds up to date, and the finish
     * refreshes the list or leaves the refresh pending.
     */
    private val closeCountDown = object : DescribedItem() {
        // Set while the close alert countdown runs; ticks then leave the status untouched.
        var suppressed = false

        override fun onTick(millisUntilFinished: Long) {
            if (!suppressed) {
                closeRefreshStatusData.value!!.run {
                    maxCount = 2
                    // Rounds up, so 4300 ms left shows as 5 s and the display never reaches 0
                    // before onFinish.
                    durationSeconds = Math.ceil(millisUntilFinished * 1.0 / 1000).toLong()
                    closeRefreshStatusData.value = this
                }
            }
        }

        // Refreshes only when bound, at least STARTED and not grabbing; otherwise needsRefresh
        // makes the next ON_START refresh instead.
        override fun onFinish() {
            var isRefreshList = false
            if (::lifecycleOwner.isInitialized &&
                    lifecycleOwner.lifecycle.currentState.isAtLeast(STARTED)) {
                if (!requestManager.isGrabbing()) {
                    refreshList()
                    isRefreshList = true
                }
            }

            if (!isRefreshList) {
                needsRefresh = true
            }
        }
    }

    private val autoRefreshData = MutableLiveData(RefreshSettings())
    val autoRefresh: LiveData<RefreshSettings> = autoRefreshData
    /**
     * Countdown toward a server deadline, published through autoRefresh; when it finishes it
     * cancels countDownTimer and refreshes the list.
     */
    private val autoRefreshTimer
            = object : CloseCountDownTask(autoRefreshData, countDownTimer, { cancelTimer(); refreshList() }) {}

    /**
     * Must run before any request: it sets the lateinit owner that the request manager and the
     * countdown checks read, then starts the first load.
     */
    fun bindLifecycle(owner: LifecycleOwner) {
        lifecycleOwner = owner
        owner.lifecycle.addObserver(this)
        filterData.value!!.isSelectChanged = true
        requestManager.requestOnFirstIn()
    }

    private var tabIndex = -1
    /**
     * Records the tab index for onPageResumed and reports the switch right away.
     */
    fun setTabIndex(index: Int) {
        tabIndex = index
        OrderSelectorTracking.tracker.trackTabSwitch(
                0, sessionId, index, false)
    }

    /**
     * The pull-to-refresh request carries the latest touch snapshot with grabScene set to 4.
     */
    fun requestOrderList() {
        needsRefresh = false
        requestManager.requestOnPullToRefresh(SelectorBroadOrder(orderTouchTracker).apply {
            grabScene = 4
        })
    }

    /**
     * The selection is published right away, before any response, and then a request for the new
     * sort value is sent.
     */
    fun selectSortType(item: OrderSelectorSortType, index: Int) {
        val info = filterData.value!!
        info.selectedSortType = item
        filterData.value = info

        needsRefresh = false
        requestManager.requestOnSortTypeChanged(item.value)
    }

    /**
     * Calls requestOnPullToRefresh with no argument and drops any refresh left pending.
     */
    fun stopRequest() {
        needsRefresh = false
        requestManager.requestOnPullToRefresh()
    }

    /**
     * Reached only from dialogClickListener when button type 2 is clicked.
     */
    private fun restartLoad() {
        needsRefresh = false
        requestManager.requestOnGrabFailed()
    }

    /**
     * Shared by both countdown finishes and notifyPageStarted, so a deferred refresh and a timed
     * refresh take the same path.
     */
    private fun refreshList() {
        needsRefresh = false
        requestManager.requestOnAutoRefresh()
    }

    /**
     * The flag is passed to the manager as isPositive.
     */
    fun refreshWithFlag(isShowCover: Boolean) {
        needsRefresh = false
        requestManager.requestOnScene(isPositive = isShowCover)
    }

    /**
     * Leaves needsRefresh as it is, so a refresh that is still pending runs anyway on the next
     * ON_START.
     */
    fun loadNextPage() {
        requestManager.requestOnLoadMore()
    }

    /**
     * The order must not be null, because `!!` throws before the manager is called.
     */
    fun grabOrder(index: Int, order: BroadOrder?, cheatModel: SelectorBroadOrder) {
        requestManager.grabOrder(order!!, cheatModel)
    }

    /**
     * The old timer is always cancelled first; below STARTED no new timer is made, so the
     * countdown simply stops.
     */
    fun startCountDown(state: RefreshSettings) {
        cancelTimer()
        if (::lifecycleOwner.isInitialized &&
                lifecycleOwner.lifecycle.currentState.isAtLeast(STARTED)) {
            val millisInFuture = state.durationSeconds
            closeCountDown.desc = state.descText
            // durationSeconds goes straight into the timer constructor; closeCountDown.onTick
            // reads the value it reports as milliseconds.
            countDownTimer = InstantOrderCountDownTimer(millisInFuture,
                    closeCountDown)
                    .apply { start() }
        }
    }

    private fun cancelTimer() = countDownTimer?.cancel()

    /**
     * Example: duration 10, deadline 30 s from now, so the task waits 20 s and then counts down 10
     * s; a deadline already past cancels the task.
     */
    private fun scheduleCloseCountDown(durationInSecond: Long, desc: String, timeStampInSecond: Long) {
        val now = System.currentTimeMillis() / 1000
        if (durationInSecond > 0 && timeStampInSecond > now) {
            autoRefreshTimer.start(
                    durationInSecond, desc, timeStampInSecond - now) { closeCountDown.suppressed = it }
        } else {
            autoRefreshTimer.cancel()
        }
    }

    private fun showLoading(label: String?) {
        loadingData.value!!.run {
            enabled = true
            this.label = label
            loadingData.value = this
        }
    }

    /**
     * Only the flag is turned off; the last label is kept on the shared ToggleState.
     */
    private fun clearLoading() {
        loadingData.value!!.run {
            enabled = false
            loadingData.value = this
        }
    }

    /**
     * Stops both countdowns and releases the manager before unregistering; the isInitialized check
     * covers a ViewModel that was never bound.
     */
    override fun onCleared() {
        cancelTimer()
        autoRefreshTimer.cancel()
        requestManager.release()
        if (::lifecycleOwner.isInitialized) {
            lifecycleOwner.lifecycle.removeObserver(this)
        }

        super.onCleared()
    }

    /**
     * Overwrites the single tracker, so only the latest touch is sent with the next request or
     * grab.
     */
    fun trackTouch(ev: MotionEvent) {
        orderTouchTracker.fromMotionEvent(ev)
    }

    /**
     * The manager's API key serves as the session ID for tracking and dialogs, so it can only be
     * read after requestManager exists.
     */
    override val sessionId: String get() = requestManager.getApiKey()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun notifyPageStarted() {
        // Runs a refresh that a countdown left pending while the page was stopped or a grab was in
        // progress.
        if (needsRefresh) {
            refreshList()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onPageResumed() {
        // Reports a page view on each resume with the last tab index, which is -1 until
        // setTabIndex is first called.
        OrderSelectorTracking.tracker.trackPageShow(
                OrderTabType.INSTANT.value, sessionId, tabIndex)
    }

    /**
     * Two-phase countdown: it optionally waits until durationSeconds before the deadline, then
     * counts down and writes each tick into closeRefreshStatus.
     */
    open class CloseCountDownTask(
            val closeRefreshStatus: MutableLiveData<RefreshSettings>,
            val countDownTimer: InstantOrderCountDownTimer?,
            notifyAutoRefresh: () -> Unit) : Runnable {
        /**
         * Told true while the task is waiting or ticking and false on cancel; only start can
         * replace it.
         */
        var callback: ((Boolean) -> Unit)? = null
            private set
        private var timer: InstantOrderCountDownTimer? = null
        private var delaySeconds: Long = 0
        private var desc: String = ""
        /**
         * Bumped by every cancel so a delayed run posted earlier sees a stale token and does
         * nothing.
         */
        private var generation = 0

        private val tickListener = object : DescribedItemBase() {
            // Runs the notifyAutoRefresh action given at construction once the countdown ends.
            override fun onFinish() {
                countDownTimer?.cancel()
                notifyAutoRefresh()
            }

            // Sends true again on every tick and publishes the remaining seconds, rounded up, with
            // maxCount 2 and the stored description.
            override fun onTick(remain: Long) {
                callback?.invoke(true)
                closeRefreshStatus.value!!.run {
                    maxCount = 2
                    durationSeconds = Math.ceil(remain * 1.0 / 1000).toLong()
                    descText = desc
                    closeRefreshStatus.value = this
                }
            }
        }

        /**
         * Copies the current description into the shared tick listener before building a new
         * timer, so the ticks show the text from the latest start.
         */
        override fun run() {
            callback?.invoke(true)
            timer = InstantOrderCountDownTimer(delaySeconds, tickListener.apply {
                desc = this@CloseCountDownTask.desc
            }).apply { start() }
        }

        /**
         * Example: duration 10 with 4 s left skips the wait and counts down 4; with 30 s left it
         * posts a run after 20000 ms and then counts 10.
         */
        fun start(durationSeconds: Long, desc: String, remainSeconds: Long,
                  callback: (Boolean) -> Unit) {
            cancel()
            if (remainSeconds <= 0) {
                return
            }

            this.desc = desc
            this.callback = callback
            if (remainSeconds > durationSeconds) {
                delaySeconds = durationSeconds
                val token = generation
                // The token is taken before posting, so a cancel or restart during the wait stops
                // this run.
                ThreadUtils.postMainDelayed(Runnable {
                    if (token == generation) this@CloseCountDownTask.run()
                }, (remainSeconds - durationSeconds) * 1000)
            } else {
                delaySeconds = remainSeconds
                run()
            }
        }

        /**
         * Also tells the previous callback false, which unmutes closeCountDown even when the task
         * is restarted right away.
         */
        fun cancel() {
            generation++
            timer?.cancel()
            callback?.invoke(false)
        }
    }
}
