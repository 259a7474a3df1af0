/*
 * Backs the instant order list screen: a request manager fetches and grabs orders, and its
 * callbacks turn each result into LiveData for the page type, refresh layout state, filter,
 * loading, toast, dialog and online status. Successful loads can start an auto-refresh countdown,
 * published through countDownStatus, whose end either refreshes at once or marks a refresh pending
 * until the lifecycle owner next reaches ON_START. A separate close countdown, published through
 * status, pauses the auto-refresh ticks while it runs and refreshes when it ends. bindLifecycle
 * must come before any request, because the manager reads the owner through a non-null assertion.
 * Most callbacks change the current LiveData value in place and then post that same object again.
 */
package com.zenvinia.driver.orderselector.view.list.instant

import android.view.MotionEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.util.UiHandler
import com.zenvinia.driver.R
import com.zenvinia.driver.broadorder.model.BroadOrder
import com.zenvinia.driver.broadorder.model.TouchTracker
import com.zenvinia.driver.carstatus.model.SetOnlineStatusResponse
import com.zenvinia.driver.orderselector.OrderSelectorConstants
import com.zenvinia.driver.orderselector.OrderSelectorStateFactory
import com.zenvinia.driver.orderselector.model.AutoRefreshState
import com.zenvinia.driver.orderselector.model.CheatConfig
import com.zenvinia.driver.orderselector.model.InstantOrderListResponse
import com.zenvinia.driver.orderselector.model.LoadingState
import com.zenvinia.driver.orderselector.model.OrderListState
import com.zenvinia.driver.orderselector.model.OrderSelectorDisableInfo
import com.zenvinia.driver.orderselector.model.OrderSelectorPageType
import com.zenvinia.driver.orderselector.model.OrderSelectorSortType
import com.zenvinia.driver.orderselector.model.OrderSelectorSpeedInterceptInfo
import com.zenvinia.driver.orderselector.model.RequestEnv
import com.zenvinia.driver.orderselector.model.SelectableOrderGrabResult
import com.zenvinia.driver.orderselector.view.DimenUtil
import com.zenvinia.driver.orderselector.view.list.OrderListCallback
import com.zenvinia.driver.orderserving.OrderServingManager
import com.zenvinia.driver.orderserving.request.grab.GrabOrderRequest.GrabOrderCallback
import com.zenvinia.driver.orderserving.model.NOrderInfo
import com.zenvinia.driver.util.TimeUtils
import com.zenvinia.driver.util.TrackUtil
import kotlin.math.ceil

/**
 * Acts as a lifecycle observer only after bindLifecycle registers it, so the ON_START and
 * ON_RESUME handlers below depend on that call.
 */
open class InstantOrderListViewModel : ViewModel(), LifecycleObserver {

    /**
     * These strings are resolved once, when the companion is first used, and are shared by every
     * instance.
     */
    companion object {
        val statusTag = DimenUtil.getString(R.string.hxz_order_selector_status_tag)
        val filterTag = DimenUtil.getString(R.string.hxz_order_selector_filter_tag)
        val countDownTag = DimenUtil.getString(R.string.global_count_count)
    }

    /**
     * Null until bindLifecycle; the manager's owner lambda asserts non-null, so a request made
     * before binding throws.
     */
    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * Holds the auto-refresh countdown that is running now; startCountDown cancels it before
     * replacing it.
     */
    private var countDownTask: CountDownTask? = null
    /**
     * Set when the auto-refresh countdown ends while the page is below STARTED or a refresh is
     * already running; notifyPageStarted consumes it, and every request entry point clears it so
     * no second refresh follows.
     */
    private var pendingRefresh: Boolean = false

    private val _pageType = MutableLiveData<OrderSelectorPageType>()
    val pageType: LiveData<OrderSelectorPageType> = _pageType
    private val _dialogInfo = MutableLiveData<DialogServiceProvider.DialogInfo>()
    val dialogInfo: LiveData<DialogServiceProvider.DialogInfo> = _dialogInfo
    /**
     * Only clicks with dialogType 2 trigger a full refresh; every other click is ignored here.
     */
    val dialogListener: DialogServiceProvider.OnDialogClickListener = object : DialogServiceProvider.OnDialogClickListener {
        override fun onClick(dialogType: Int, which: Int, payload: String?) {
            if (dialogType == 2) {
                refreshOrders()
            }
        }
    }

    private val _onlineStatus = MutableLiveData<SetOnlineStatusResponse>()
    val onlineStatus: LiveData<SetOnlineStatusResponse> = _onlineStatus
    private val _loading = MutableLiveData<LoadingState>(LoadingState(false, null))
    val loading: LiveData<LoadingState> = _loading
    private val _toast = MutableLiveData<String>()
    val toast: LiveData<String> = _toast
    /**
     * Starts with an empty OrderListState, so the non-null reads in the callbacks and in
     * selectSortType always find a value.
     */
    private val _filter = MutableLiveData<OrderListState>(OrderListState())
    var filter: LiveData<OrderListState> = _filter
        private set
    private val _refreshState = MutableLiveData<OrderSelectorConstants.RefreshLayoutState>()
    val refreshState: LiveData<OrderSelectorConstants.RefreshLayoutState> = _refreshState
    /**
     * Fed by onTouchEvent; each CheatConfig built here wraps it, so every request carries the
     * touches recorded up to that moment.
     */
    private val broadOrderModel = TouchTracker()
    /**
     * The callbacks below use closeTask and _countDownStatus, which are declared later; this works
     * because callbacks run only after construction has finished. The getters are lambdas, so the
     * owner, cheat config and sort type are read fresh on each request, with the sort type falling
     * back to 0 when nothing is selected.
     */
    private val requestManager = RequestManager(
        requestLifecycleOwners = { lifecycleOwner!! },
        cheatConfigGetter = { CheatConfig(broadOrderModel) },
        sortTypeGetter = { _filter.value?.selectedSortType?.value ?: 0 },
        listCallback = object : OrderListCallback<InstantOrderListResponse.OrderInfo> {

            override fun onOrdersLoaded(
                reqEnv: RequestEnv,
                orderInfo: InstantOrderListResponse.OrderInfo
            ) {
                hideLoadingMessage()
                // The filter state is merged with the server's sort list and sort type; it is
                // posted only when its changed or needsUpdate flag is set.
                _filter.value!!.update(orderInfo.sortTypeList, orderInfo.extraInfo?.sortType ?: 0).run {
                    if (changed || needsUpdate) _filter.postValue(this)
                }
                // 倒计时刷新逻辑处理
                orderInfo.extraInfo?.run {
                    // Load-more responses never restart the countdown; any other load with a
                    // positive duration, for example 30 seconds, replaces the running countdown
                    // with a new one of that length.
                    if ((reqEnv.operationType != OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) && autoRefreshDurationInSeconds > 0L) {
                        _countDownStatus.value!!.run {
                            status = 2
                            durationSeconds = autoRefreshDurationInSeconds
                            desc = autoRefreshDesc
                            startCountDown(this)
                            _countDownStatus.postValue(this)
                        }
                    }

                    // The close alert is rescheduled or cancelled on every load, including
                    // load-more, because this runs outside the operation-type check.
                    prepareToClose(
                        closeAlertDurationInSeconds,
                        closeAlertDesc,
                        closeAlertTimeStampInSecond
                    )
                }
                // Captured before the merge below, so it is null when this response itself held no
                // orders, even though earlier pages are merged in afterwards.
                val orderList = orderInfo.orderList.takeIf { it.isNotEmpty() }
                if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) {
                    // For load-more, the orders already on the page are inserted at index 0 of the
                    // new response's list, so the posted page holds all loaded pages in order.
                    _pageType.value?.run {
                        if (this.pageType == OrderSelectorPageType.Type.ORDER_LIST && this.extra is InstantOrderListResponse.OrderInfo) {
                            val data = this.extra
                            data.orderList?.run {
                                orderInfo.orderList?.addAll(0, this)
                            }
                        }
                    }
                    _pageType.postValue(
                        OrderSelectorPageType(
                            OrderSelectorPageType.Type.ORDER_LIST,
                            orderInfo
                        )
                    )
                    // hasNext decides whether the layout still offers further paging after this
                    // page.
                    _refreshState.postValue(
                        if (orderInfo.hasNext())
                            OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED
                        else OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED_WITH_NO_MORE
                    )
                } else {
                    _pageType.postValue(
                        OrderSelectorPageType(
                            OrderSelectorPageType.Type.ORDER_LIST,
                            orderInfo
                        )
                    )
                    _refreshState.postValue(
                        if (orderInfo.hasNext())
                            OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED
                        else OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED_WITH_NO_MORE
                    )
                }
                // LiveData.postValue keeps only the latest pending value, so these posts normally
                // replace the ones just made: an empty load-more ends paging, and an empty refresh
                // shows the empty page instead of the list.
                if (orderList == null) {
                    if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE)
                        _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED_WITH_NO_MORE)
                    else {
                        _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED_WITH_NO_MORE)
                        _pageType.postValue(
                            OrderSelectorPageType(OrderSelectorPageType.Type.EMPTY_ORDER_LIST))
                    }
                }
            }

            // Stops both countdowns, records tab 2, resets the page to DEFAULT and hands the
            // intercept response to the screen.
            override fun onIntercepted(
                reqEnv: RequestEnv,
                interceptInfo: SetOnlineStatusResponse
            ) {
                hideLoadingMessage()
                if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE)
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL)
                else
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL)
                // Cancelling closeTask also calls its pause listener with false, which unpauses
                // the shared ticker before the auto-refresh countdown itself is cancelled.
                closeTask.cancel()
                countDownTask?.cancel()
                _countDownStatus.value!!.run {
                    status = 0
                    _countDownStatus.postValue(this)
                }
                setSelectedTab(2)
                _pageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.DEFAULT, false))
                _onlineStatus.postValue(interceptInfo)
            }

            // Uses the same teardown as the other blocking outcomes, then shows the over-speed
            // page with the speed details.
            override fun onOverSpeeding(
                reqEnv: RequestEnv,
                speedInterceptInfo: OrderSelectorSpeedInterceptInfo
            ) {
                hideLoadingMessage()
                closeTask.cancel()
                countDownTask?.cancel()
                _countDownStatus.value!!.run {
                    status = 0
                    _countDownStatus.postValue(this)
                }
                if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE)
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL)
                else
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL)
                _pageType.postValue(
                    OrderSelectorPageType(
                        OrderSelectorPageType.Type.OVER_SPEEDING,
                        speedInterceptInfo
                    )
                )
            }

            // Same teardown as the over-speed case, but the page shows the speed-acquisition
            // failure instead.
            override fun onSpeedAcquireFailed(
                reqEnv: RequestEnv,
                speedInterceptInfo: OrderSelectorSpeedInterceptInfo
            ) {
                hideLoadingMessage()
                if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE)
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL)
                else
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL)
                closeTask.cancel()
                countDownTask?.cancel()
                _countDownStatus.value!!.run {
                    status = 0
                    _countDownStatus.postValue(this)
                }
                _pageType.postValue(
                    OrderSelectorPageType(
                        OrderSelectorPageType.Type.SPEED_ACQUIRE_FAILED,
                        speedInterceptInfo
                    )
                )
            }

            // Same teardown as the over-speed case, showing the disallow page with the server's
            // details.
            override fun onDisallowed(
                reqEnv: RequestEnv,
                disallowInfo: OrderSelectorDisableInfo
            ) {
                hideLoadingMessage()
                closeTask.cancel()
                countDownTask?.cancel()
                _countDownStatus.value!!.run {
                    status = 0
                    _countDownStatus.postValue(this)
                }
                if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE)
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL)
                else
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL)
                _pageType.postValue(
                    OrderSelectorPageType(
                        OrderSelectorPageType.Type.DISALLOW,
                        disallowInfo
                    )
                )
            }

            // Only the refresh layout changes here; the loading message and both countdowns are
            // left untouched.
            override fun onRequestFailed(reqEnv: RequestEnv) {
                if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE)
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL)
                else
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL)
            }

            // A failed load-more keeps the current page and shows a toast, while a failed refresh
            // switches to the network-error page and pauses the countdown rather than cancelling
            // it.
            override fun onRequestError(reqEnv: RequestEnv) {
                hideLoadingMessage()
                if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) {
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL)
                    _toast.postValue(DimenUtil.getString(R.string.hxz_order_selector_order_more_load_failed))
                } else {
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL)
                    _pageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.NET_ERROR))
                    countDownTask?.pause()
                }
            }

            // For any automatic refresh except load-more, a countdown in a non-zero status is
            // cancelled and marked 1 before AUTO_REFRESH is posted.
            override fun onAutoRefresh(reqEnv: RequestEnv) {
                if (reqEnv.operationType != OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) {
                    if (_countDownStatus.value!!.status != 0)
                        _countDownStatus.value!!.run {
                            cancelCountDown()
                            status = 1
                            _countDownStatus.postValue(this)
                        }
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.AUTO_REFRESH)
                }
            }

            // An empty response tears down both countdowns and shows the DEFAULT page with true,
            // which sets it apart from the intercept case that passes false.
            override fun onRequestEmpty(reqEnv: RequestEnv) {
                hideLoadingMessage()
                if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE)
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL)
                else
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL)
                closeTask.cancel()
                countDownTask?.cancel()
                _countDownStatus.value!!.run {
                    status = 0
                    _countDownStatus.postValue(this)
                }
                _pageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.DEFAULT, true))
            }

        },
        grabCallback = object : RequestManager.GrabCallback {

            // The selection result carries only an order ID; the actual grab goes through
            // OrderServingManager, and the loading message is hidden in either of its success
            // callbacks.
            override fun onGrabSuccess(result: SelectableOrderGrabResult) {
                OrderServingManager.getInstance()
                    .grabOrder(result.orderID, false, null, object: GrabOrderCallback {
                        override fun onSuccess() {
                            hideLoadingMessage()
                        }

                        override fun onSuccessInfo(nOrderInfo: NOrderInfo?) {
                            hideLoadingMessage()
                        }
                    })
            }

            // The dialog is built with dialogListener, so clicking a dialog of type 2 refreshes
            // the list.
            override fun onGrabResult(result: SelectableOrderGrabResult) {
                hideLoadingMessage()
                _dialogInfo.postValue(OrderSelectorStateFactory.create(
                    0,
                    getOrderSource(),
                    result,
                    dialogListener
                ))
            }

            // Unlike the list-level disallow, only the auto-refresh countdown stops here;
            // closeTask keeps running.
            override fun onGrabDisallowed(
                reqEnv: RequestEnv,
                disallowInfo: OrderSelectorDisableInfo
            ) {
                hideLoadingMessage()
                countDownTask?.cancel()
                _countDownStatus.value!!.run {
                    status = 0
                    _countDownStatus.postValue(this)
                }
                _pageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.DISALLOW, disallowInfo))
            }

            // Keeps the current page and both countdowns, and only switches the tracked tab and
            // publishes the intercept.
            override fun onGrabIntercepted(
                reqEnv: RequestEnv,
                interceptInfo: SetOnlineStatusResponse
            ) {
                hideLoadingMessage()
                setSelectedTab(2)
                _onlineStatus.postValue(interceptInfo)
            }

            // Cancels the auto-refresh countdown but leaves closeTask running, then shows the
            // over-speed page specific to grabbing.
            override fun onGrabOverSpeeding(
                reqEnv: RequestEnv,
                speedInterceptInfo: OrderSelectorSpeedInterceptInfo
            ) {
                hideLoadingMessage()
                countDownTask?.cancel()
                _countDownStatus.value!!.run {
                    status = 0
                    _countDownStatus.postValue(this)
                }
                _pageType.postValue(
                    OrderSelectorPageType(
                        OrderSelectorPageType.Type.OVER_SPEEDING_ON_GRAB_ORDER,
                        speedInterceptInfo
                    )
                )
            }

            // Reuses the list-level speed failure page type, but only the auto-refresh countdown
            // is cancelled here.
            override fun onGrabSpeedAcquireFailed(
                reqEnv: RequestEnv,
                speedInterceptInfo: OrderSelectorSpeedInterceptInfo
            ) {
                hideLoadingMessage()
                countDownTask?.cancel()
                _countDownStatus.value!!.run {
                    status = 0
                    _countDownStatus.postValue(this)
                }
                _pageType.postValue(
                    OrderSelectorPageType(
                        OrderSelectorPageType.Type.SPEED_ACQUIRE_FAILED,
                        speedInterceptInfo
                    )
                )
            }

            // Always shows the same fixed message, whatever caused the failure.
            override fun onGrabFailed() {
                hideLoadingMessage()
                _toast.postValue("\u8bf7\u7a0d\u540e\u91cd\u8bd5")
            }

            // This dialog is built without a result or listener, so its clicks do not reach
            // dialogListener.
            override fun onGrabConflict(current: BroadOrder, toGrab: BroadOrder) {
                hideLoadingMessage()
                _dialogInfo.postValue(OrderSelectorStateFactory.create(0, getOrderSource()))
            }

            // Shows the loading message rather than hiding it, with the text telling the driver
            // they are grabbing too fast.
            override fun onGrabCancelled() {
                showLoadingMessage(DimenUtil.getString(R.string.hxz_order_grab_order_too_fast))
            }

            override fun onGrabResultOther(result: SelectableOrderGrabResult) {
                hideLoadingMessage()
                _dialogInfo.postValue(
                    OrderSelectorStateFactory.create(0, getOrderSource(), result, dialogListener)
                )
            }

            // Shares its dialog construction with onGrabResult and onGrabResultOther; only the
            // callback that the manager picks differs.
            override fun onGrabResultDone(result: SelectableOrderGrabResult) {
                hideLoadingMessage()
                _dialogInfo.postValue(OrderSelectorStateFactory.create(
                    0, getOrderSource(), result, dialogListener
                ))
            }

        }
    )
    /**
     * Starts with a default AutoRefreshState so that every non-null read in the callbacks and the
     * ticker finds a value.
     */
    private val _countDownStatus = MutableLiveData<AutoRefreshState>(AutoRefreshState())
    val countDownStatus: LiveData<AutoRefreshState> = _countDownStatus
    /**
     * One ticker instance is shared by every CountDownTask that startCountDown creates, so its
     * paused flag carries over from one countdown to the next.
     */
    private val countDownTimerHolder = object : CountDownTicker() {

        private var paused: Boolean = false

        fun setPaused(paused: Boolean) {
            this.paused = paused
        }

        // While paused, ticks are dropped and countDownStatus stays frozen; otherwise the
        // remaining time is rounded up to whole seconds, so 4200 ms becomes 5 and 1 ms becomes 1.
        override fun onTick(millisUntilFinished: Long) {
            if (paused) return
            _countDownStatus.value!!.run {
                status = 2
                durationSeconds = ceil(millisUntilFinished * 1.0 / 1000).toLong()
                _countDownStatus.postValue(this)
            }
        }

        // Refreshes only when the page is at least STARTED and no refresh is running; otherwise
        // the refresh waits in pendingRefresh until the next ON_START.
        override fun onFinish() {
            if (lifecycleOwner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true && !requestManager.isRefreshing)
                refreshOrders()
            else
                pendingRefresh = true
        }

    }

    /**
     * Fed only by closeTask, separate from countDownStatus, so the close countdown and the
     * auto-refresh countdown reach different observers.
     */
    private val _status = MutableLiveData<AutoRefreshState>(AutoRefreshState())
    val status: LiveData<AutoRefreshState> = _status

    /**
     * This passes the countDownTask value held when the view model is built, and the task keeps
     * that value. Later assignments to countDownTask in startCountDown do not reach it, so the
     * callback cancels the current countdown itself.
     */
    private val closeTask = object : DelayedCloseTask(_status, countDownTask, { cancelCountDown(); refreshOrders() }) {}

    /**
     * Stays -1 until setSelectedTab is called; onPageResumed reports it as is.
     */
    private var selectedTab = -1

    /**
     * Must run before any request: it supplies the owner the manager asserts, registers the
     * lifecycle handlers, and only then starts the manager.
     */
    fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
        lifecycleOwner.lifecycle.addObserver(this)
        // The loading flag is changed in place without a post, so observers see it only through a
        // later post or their first read.
        _filter.value!!.apply { setLoading(true) }
        requestManager.start()
    }

    /**
     * Uses the manager's own request settings, whereas requestOrderList passes a fresh CheatConfig
     * with operationType 4.
     */
    fun resumeRefresh() {
        pendingRefresh = false
        requestManager.requestOrderList()
    }

    fun requestOrderList() {
        pendingRefresh = false
        val cheatConfig = CheatConfig(broadOrderModel).apply {
            this.operationType = 4
        }
        requestManager.requestOrderList(cheatConfig)
    }

    /**
     * The selection is posted before the manager refreshes with the new sort value, so the filter
     * UI updates before results arrive.
     */
    fun selectSortType(item: OrderSelectorSortType, position: Int) {
        _filter.value!!.run {
            select(item)
            _filter.postValue(this)
        }
        pendingRefresh = false
        requestManager.refreshSort(item.value)
    }

    private fun refreshOrders() {
        pendingRefresh = false
        requestManager.refreshOrders()
    }

    private fun loadMoreOrders() {
        pendingRefresh = false
        requestManager.loadMore()
    }

    fun requestRefresh(userInitialized: Boolean) {
        pendingRefresh = false
        requestManager.requestRefresh(userInitialized)
    }

    fun cancelRequests() {
        requestManager.cancelAll()
    }

    fun grabOrder(position: Int, order: BroadOrder?, cheatModel: CheatConfig) {
        requestManager.grabOrder(order!!, cheatModel)
    }

    /**
     * The previous countdown is always cancelled, but a new one starts only when the page is at
     * least STARTED; otherwise no countdown runs until the next load starts one.
     */
    fun startCountDown(state: AutoRefreshState) {
        cancelCountDown()
        if (lifecycleOwner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true) {
            // Copies the paused flag from the state onto the shared ticker before the new task
            // begins ticking.
            countDownTimerHolder.setPaused(state.paused)
            countDownTask = CountDownTask(state.durationSeconds, countDownTimerHolder).apply {
                start()
            }
        }
    }

    private fun cancelCountDown() = countDownTask?.run {
        cancel()
    }

    /**
     * Schedules the close only for a positive delay and a future timestamp; for example, a
     * timestamp of 1030 with now at 1000 passes 30 as the time to close, which schedule treats as
     * seconds.
     */
    private fun prepareToClose(closeDelaySecond: Long, desc: String, timestamp: Long) {
        if (closeDelaySecond > 0L && timestamp > TimeUtils.now())
            // The close task calls this with true on each tick and with false on cancel, so
            // auto-refresh ticks stay frozen exactly while the close countdown runs.
            closeTask.schedule(closeDelaySecond, desc, timestamp - TimeUtils.now()) {  paused ->
                countDownTimerHolder.setPaused(paused)
            }
        else
            closeTask.cancel()
    }

    /**
     * The shared loading state is changed in place and then posted, so the same object carries
     * both the flag and the message.
     */
    private fun showLoadingMessage(message: String) {
        _loading.value!!.apply {
            setLoading(true)
            this.message = message
            _loading.postValue(this)
        }
    }

    private fun hideLoadingMessage() {
        _loading.value!!.run {
            setLoading(false)
            _loading.postValue(this)
        }
    }

    /**
     * Stops both countdowns before destroying the manager so that no tick or finish can start a
     * refresh on it, then detaches from the lifecycle.
     */
    override fun onCleared() {
        cancelCountDown()
        closeTask.cancel()
        requestManager.destroy()
        lifecycleOwner?.lifecycle?.removeObserver(this)
        super.onCleared()
    }

    /**
     * Every touch on the page is recorded so that later requests can include it through
     * CheatConfig.
     */
    fun onTouchEvent(ev: MotionEvent) {
        broadOrderModel.onTouchEvent(ev)
    }

    fun getOrderSource(): String {
        return requestManager.orderSource
    }

    /**
     * Runs the refresh that was deferred when a countdown ended while the page was stopped or
     * another refresh was in progress.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun notifyPageStarted() {
        if (pendingRefresh)
            refreshOrders()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onPageResumed() {
        // Reports the tab last set by setSelectedTab, or -1 if none has been set.
        TrackUtil.trackPageResume(OrderSelectorConstants.OrderTabType.INSTANT.value, getOrderSource(), selectedTab)
    }

    /**
     * Each call records the tab and tracks the switch against the current order source.
     */
    fun setSelectedTab(tab: Int) {
        selectedTab = tab
        TrackUtil.trackTab(0, getOrderSource(), tab, false)
    }

    /**
     * Counts down to the close time, publishing the remaining seconds to [closeRefreshStatus],
     * and calls notifyAutoRefresh when the countdown ends.
     */
    open class DelayedCloseTask(
        val closeRefreshStatus: MutableLiveData<AutoRefreshState>,
        val countDownTask: CountDownTask?,
        notifyAutoRefresh: () -> Unit
    ) : Runnable {

        /**
         * Set by schedule and copied into the listener's label when run starts the countdown.
         */
        private var description: String = ""

        /**
         * Length in seconds of the close countdown that run starts, chosen by schedule.
         */
        private var duration: Long = 0L

        /**
         * Called with true on start and on every tick, and with false on cancel; it is public to
         * read but only schedule replaces it.
         */
        var countDownListener: ((pause: Boolean) -> Unit)? = null
            private set

        /**
         * Holds the running close countdown so that cancel can stop it.
         */
        private var closeCountDownTask: CountDownTask? = null

        /**
         * On finish, it cancels the countDownTask given to the constructor and then calls
         * notifyAutoRefresh.
         */
        private val listener = object : CountDownListener() {
            override fun onFinish() {
                countDownTask?.cancel()
                notifyAutoRefresh()
            }

            // Re-pauses the auto-refresh ticker on every tick and publishes the seconds left,
            // rounded up the same way as the ticker, together with the description.
            override fun onTick(millisUntilFinished: Long) {
                countDownListener?.invoke(true)
                val closeDesc = label
                closeRefreshStatus.value!!.run {
                    status = 2
                    durationSeconds = ceil(millisUntilFinished * 1.0 / 1000).toLong()
                    desc = closeDesc
                    closeRefreshStatus.postValue(this)
                }
            }
        }

        /**
         * Runs either immediately from schedule or later from the UI handler, and each run creates
         * a new close countdown.
         */
        override fun run() {
            countDownListener?.invoke(true)
            listener.label = description
            closeCountDownTask = CountDownTask(duration, listener).apply {
                start()
            }
        }

        /**
         * Any earlier schedule is cancelled first; a time to close of zero or less leaves nothing
         * scheduled. For example, with a time to close of 30 and a stop duration of 10, run is
         * posted after 20000 ms and counts down 10 seconds. With a time to close of 5, the
         * countdown of 5 seconds starts at once.
         */
        fun schedule(
            stopDurationSeconds: Long,
            desc: String,
            timeToClose: Long,
            countDownListener: ((pause: Boolean) -> Unit)?
        ) {
            cancel()
            if (timeToClose > 0L) {
                this.description = desc
                this.countDownListener = countDownListener
                if (timeToClose > stopDurationSeconds) {
                    duration = stopDurationSeconds
                    UiHandler.postDelayed(this, (timeToClose - stopDurationSeconds) * 1000L)
                } else {
                    duration = timeToClose
                    run()
                }
            }
        }

        /**
         * Removes any pending start, stops the close countdown if one exists, and unpauses the
         * ticker through the last listener set, even when nothing is currently scheduled.
         */
        fun cancel() {
            UiHandler.removeCallbacks(this)
            closeCountDownTask?.cancel()
            countDownListener?.invoke(false)
        }
    }
}
