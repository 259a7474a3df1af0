/*
 * Drives an order-selector list screen by sending user actions (first entry, pull to refresh, sort
 * change, load more, grab) to a SelectorOrderRequestManager and turning its callbacks into
 * LiveData for the page type, refresh layout, loading overlay, dialogs, toasts, online status,
 * sort filter and two countdowns. A request goes out through requestManager, a callback in
 * fetchDataCallback or grabOrderCallback writes the matching LiveData, and the observing view
 * redraws. attach must run before any request, because the owner lambda uses !!. An auto-refresh
 * countdown and a close-alert countdown both reload the first page, and reloads that cannot run
 * yet are deferred to ON_START through pendingRefresh.
 */
package com.didi.sdk.business.orderselector.view.list.selector

import android.view.MotionEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.business.api.serving.OrderServingService
import com.didi.sdk.business.api.serving.ServingOrderControlApi
import com.didi.sdk.business.api.serving.model.ServingOrderInfo
import com.didi.sdk.business.broadorder.model.BroadOrder
import com.didi.sdk.business.broadorder.model.TapPointInfo
import com.didi.sdk.business.orderselector.OrderSelectorConstants
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.model.OrderSelectorDisableInfo
import com.didi.sdk.business.orderselector.model.OrderSelectorPageType
import com.didi.sdk.business.orderselector.model.OrderSelectorSortInfo
import com.didi.sdk.business.orderselector.model.OrderSelectorSortType
import com.didi.sdk.business.orderselector.model.OrderSelectorSpeedInterceptInfo
import com.didi.sdk.business.orderselector.model.RefreshSettings
import com.didi.sdk.business.orderselector.model.SceneOperationPair
import com.didi.sdk.business.orderselector.model.SelectableOrderGrabResult
import com.didi.sdk.business.orderselector.model.SelectorBroadOrder
import com.didi.sdk.business.orderselector.model.SelectorOrderListResponse
import com.didi.sdk.business.orderselector.model.ToggleState
import com.didi.sdk.business.orderselector.request.LiveOrderStriver
import com.didi.sdk.business.orderselector.OrderSelectorCallbacks
import com.didi.sdk.business.orderselector.view.list.OrderListCallback
import com.didi.sdk.business.orderselector.view.list.pre.SessionIdProvider
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.ThreadUtils
import com.google.gson.Gson
import kotlin.math.ceil

class SelectorOrderListViewModel : ViewModel(), LifecycleObserver, SessionIdProvider {

    companion object {
        private val NET_ERROR_MSG: String = FragmentHelper.getString(R.string.as_car_pool_error_tips)

        private val ORDER_EXPIRED_MSG: String = FragmentHelper.getString(R.string.as_car_pool_order_expired)

        private val PREEMPT_ERROR_MSG: String = FragmentHelper.getString(R.string.order_selector_qian)

    }

    /**
     * Gson is built only on the first requestWithTag call that has a non-null orderList to
     * serialize.
     */
    private val gsonLazy = lazy {
        Gson()
    }
    /**
     * Set when a timed reload could not run; cleared by every request this class starts, and read
     * by notifyPageStarted.
     */
    private var pendingRefresh = false
    /**
     * Set by attach; until then any request makes the requestManager owner lambda throw on !!.
     */
    private var lifecycleOwner: LifecycleOwner? = null

    private val mPageType: MutableLiveData<OrderSelectorPageType> = MutableLiveData()
    val pageType: LiveData<OrderSelectorPageType>
        get() = mPageType

    private val dialogInfo = MutableLiveData<DialogServiceProvider.DialogInfo>()
    val dialogInfoLiveData: LiveData<DialogServiceProvider.DialogInfo>
        get() = dialogInfo

    /**
     * Only dialog id 2 reacts, whatever button was pressed, and it ends in stopRequesting.
     */
    val dialogClickListener = object : DialogServiceProvider.DialogClickListener {
        override fun onClick(dialogId: Int, btnIndex: Int, data: String) {
            when (dialogId) {
                2 -> {
                    stopRequesting()
                }
            }
        }
    }

    private val onlineStatus = MutableLiveData<OnlineStateServiceProvider.SetOnlineStatusResponse>()
    val onlineStatusLiveData: LiveData<OnlineStateServiceProvider.SetOnlineStatusResponse>
        get() = onlineStatus

    /**
     * Starts disabled; the same ToggleState object is mutated and then reassigned so that
     * observers are notified.
     */
    private val loadingStatus = MutableLiveData<ToggleState>(ToggleState(false, null))
    val loadingStatusLiveData: LiveData<ToggleState>
        get() = loadingStatus

    private val toastMessage = MutableLiveData<String>()

    val toastMessageLiveData: LiveData<String>
        get() = toastMessage

    /**
     * Stays -1 until setSelectedTab runs; onPageResumed reports whatever value it holds.
     */
    private var selectedTabIndex = -1

    /**
     * Tag set list from the last onItemUpdated, sent as JSON by requestWithTag; a local val of the
     * same name inside onItemUpdated shadows it after it is assigned.
     */
    private var orderList: List<SelectorOrderListResponse.SortOption>? = null

    private val filterState = MutableLiveData<OrderSelectorSortInfo>(
            OrderSelectorSortInfo()
    )
    val filterStateLiveData: LiveData<OrderSelectorSortInfo>
        get() = filterState

    private val refreshState = MutableLiveData<OrderSelectorConstants.RefreshLayoutState>()
    val refreshStateLiveData: LiveData<OrderSelectorConstants.RefreshLayoutState>
        get() = refreshState

    /**
     * Filled in place by onTouchEvent; each request wraps the latest touch in a new
     * SelectorBroadOrder through fetchTouchEvent.
     */
    private val orderCache = TapPointInfo()

    /**
     * The three lambdas are read when a request is made, not now: the owner, the last touch, and
     * the selected sort value, which is 0 when none is selected. The callbacks set LiveData.value,
     * which Android only allows on the main thread.
     */
    private val requestManager = SelectorOrderRequestManager(fetchLifecycleOwner = {
        lifecycleOwner!!
    }, fetchTouchEvent = {
        SelectorBroadOrder(
                orderCache
        )
    }, fetchSortTYpe = {
        filterState.value?.selectedSortType?.value ?: 0
    }, fetchDataCallback = object : OrderListCallback<SelectorOrderListResponse.OrderInfo> {
        // Treats the request as failed: clears the overlay, stops both countdowns, zeroes maxCount
        // so observers see no running count, reports tab 2, shows the default page and then
        // publishes the online response.
        override fun onOnlineStatusSet(reqEnv: SceneOperationPair, onlineResponse: OnlineStateServiceProvider.SetOnlineStatusResponse) {
            hideLoadingState()
            if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) {
                refreshState.value = OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL
            } else {
                refreshState.value = OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL
            }
            // cancel also calls the close task's callback with false, which lets auto-refresh
            // ticks update the display again.
            closeCountDownTask.cancel()
            countDownTimer?.cancel()
            countDownState.value!!.let {
                it.maxCount = 0
                countDownState.value = it
            }
            setSelectedTab(2)
            mPageType.value = OrderSelectorPageType(
                    OrderSelectorPageType.Type.DEFAULT, false
            )
            onlineStatus.value = onlineResponse
        }

        // On load more the current list stays on screen and only a toast appears; on refresh the
        // page switches to NET_ERROR and the auto-refresh timer restarts.
        override fun onItemExpired(reqEnv: SceneOperationPair) {
            hideLoadingState()
            if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) {
                refreshState.value = OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL
                toastMessage.value = FragmentHelper.getString(2131756789)
            } else {
                refreshState.value = OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL
                mPageType.value = OrderSelectorPageType(OrderSelectorPageType.Type.NET_ERROR)
                countDownTimer?.restart()
            }
        }

        // Load more is ignored. If a countdown is showing (maxCount not 0), its timer is cancelled
        // and maxCount is dropped to 1 before the layout is told to auto refresh.
        override fun onItemRefresh(reqEnv: SceneOperationPair) {
            if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) return
            if (countDownState.value!!.maxCount != 0) {
                countDownState.value!!.let {
                    cancelCountDownTimer()
                    it.maxCount = 1
                    countDownState.value = it
                }
            }
            refreshState.value = OrderSelectorConstants.RefreshLayoutState.AUTO_REFRESH
        }

        // Only the refresh state changes; the overlay and the page type are left as they are.
        override fun onItemRemoved(reqEnv: SceneOperationPair) {
            if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) {
                refreshState.value = OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL
            } else {
                refreshState.value = OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL
            }
        }

        // Same teardown as a failed request, then a DISALLOW page whose payload may be null.
        override fun onOrderDisabled(reqEnv: SceneOperationPair, disallowInfo: OrderSelectorDisableInfo?) {
            hideLoadingState()
            closeCountDownTask.cancel()
            countDownTimer?.cancel()
            countDownState.value!!.let {
                it.maxCount = 0
                countDownState.value = it
            }
            if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) {
                refreshState.value = OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL
            } else {
                refreshState.value = OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL
            }
            mPageType.value = OrderSelectorPageType(
                    OrderSelectorPageType.Type.DISALLOW,
                    disallowInfo
            )
        }

        // Merges the sort types, stores the tags, restarts the auto-refresh countdown, schedules
        // the close alert, and publishes the list, with extra handling for load more and for empty
        // pages.
        override fun onItemUpdated(reqEnv: SceneOperationPair, item: SelectorOrderListResponse.OrderInfo) {
            hideLoadingState()
            val filterInfo = item.extraInfo
            filterState.value!!.let { preFilterInfo ->
                val newFilterInfo = preFilterInfo.selectSortType(item.sortTypeList, filterInfo?.selectedSortType ?: 0)
                // filterState is republished only when the sort list or the selection changed,
                // which avoids extra emissions; the !! means a null merge result throws.
                if (newFilterInfo!!.isListDirty || newFilterInfo.isSelectChanged) {
                    filterState.value = newFilterInfo
                }
            }
            orderList = item.tagSetList?.toList()
            filterInfo?.let {
                // Load more never restarts the auto-refresh countdown, so paging keeps the current
                // timer running.
                if (reqEnv.operationType != OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE && it.autoRefreshDurationInSeconds > 0) {
                    countDownState.value!!.let { toastInfo ->
                        toastInfo.maxCount = 2
                        toastInfo.durationSeconds = it.autoRefreshDurationInSeconds
                        toastInfo.descText = it.autoRefreshDesc
                        startCountDown(toastInfo)
                        countDownState.value = toastInfo
                    }
                }
                // Runs for load more too; a non-positive duration or a timestamp already in the
                // past cancels any close countdown.
                scheduleCloseCountDown(it.closeAlertDurationInSeconds, it.closeAlertDesc, it.closeAlertTimeStampInSecond)
            }
            // takeIf returns the same list or null, never a copy. Prepending below therefore
            // changes item.orderList, which is the list carried by the ORDER_LIST payload. An
            // empty page becomes null here, but earlier orders are still prepended to item.orderList.
            val orderList = item.orderList.takeIf {
                it.isNotEmpty()
            }
            // Example: the shown payload has 20 orders and the new page has 10, so item.orderList
            // becomes 30 and is published. Earlier orders are kept only when the current page is
            // ORDER_LIST; otherwise only the new page is shown.
            if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) {
                val preOrderInfo = if (pageType.value?.type == OrderSelectorPageType.Type.ORDER_LIST) {
                    pageType.value?.payload as? SelectorOrderListResponse.OrderInfo
                } else {
                    null
                }
                // prepend the orders already shown to the newly loaded page
                preOrderInfo?.orderList?.let { preOrderList ->
                    item.orderList.addAll(0, preOrderList)
                }
                mPageType.value = OrderSelectorPageType(OrderSelectorPageType.Type.ORDER_LIST, item)
                // hasNext decides whether the layout may ask for another page.
                refreshState.value = if (item.hasNext()) {
                    OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED
                } else {
                    OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED_WITH_NO_MORE
                }
            } else {
                mPageType.value = OrderSelectorPageType(OrderSelectorPageType.Type.ORDER_LIST, item)
                refreshState.value = if (item.hasNext()) {
                    OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED
                } else {
                    OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED_WITH_NO_MORE
                }
            }
            // An empty page overrides the state set above: load more keeps ORDER_LIST with the
            // earlier orders but reports no more, while a refresh switches to EMPTY_ORDER_LIST.
            if (orderList == null) {
                if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) {
                    refreshState.value = OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED_WITH_NO_MORE
                } else {
                    refreshState.value = OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED_WITH_NO_MORE
                    mPageType.value = OrderSelectorPageType(OrderSelectorPageType.Type.EMPTY_ORDER_LIST, item)
                }
            }
        }

        // Same failure teardown as onOnlineStatusSet, ending on a SPEED_ACQUIRE_FAILED page that
        // carries info.
        override fun onSpeedInterceptCleared(reqEnv: SceneOperationPair, info: OrderSelectorSpeedInterceptInfo) {
            hideLoadingState()
            if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) {
                refreshState.value = OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL
            } else {
                refreshState.value = OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL
            }
            closeCountDownTask.cancel()
            countDownTimer?.cancel()
            countDownState.value!!.let {
                it.maxCount = 0
                countDownState.value = it
            }
            mPageType.value = OrderSelectorPageType(
                    OrderSelectorPageType.Type.SPEED_ACQUIRE_FAILED, info
            )
        }

        // Ends on the default page with true, where onOnlineStatusSet uses false.
        override fun onItemShown(reqEnv: SceneOperationPair) {
            hideLoadingState()
            if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) {
                refreshState.value = OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL
            } else {
                refreshState.value = OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL
            }
            closeCountDownTask.cancel()
            countDownTimer?.cancel()
            countDownState.value!!.let {
                it.maxCount = 0
                countDownState.value = it
            }
            mPageType.value = OrderSelectorPageType(
                    OrderSelectorPageType.Type.DEFAULT, true
            )
        }

        // Same teardown, ending on an OVER_SPEEDING page that carries info.
        override fun onSpeedIntercepted(reqEnv: SceneOperationPair, info: OrderSelectorSpeedInterceptInfo) {
            hideLoadingState()
            closeCountDownTask.cancel()
            countDownTimer?.cancel()
            countDownState.value!!.let {
                it.maxCount = 0
                countDownState.value = it
            }
            if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) {
                refreshState.value = OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL
            } else {
                refreshState.value = OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL
            }
            mPageType.value = OrderSelectorPageType(
                    OrderSelectorPageType.Type.OVER_SPEEDING, info
            )
        }
    }, grabOrderCallback = object : LiveOrderStriver.OrderStriverListener {
        // Hides the overlay and shows the grab-fail dialog for code 0 under the current session
        // id.
        override fun onBroadOrderChanged(orderResponse: BroadOrder, orderShown: BroadOrder) {
            hideLoadingState()
            dialogInfo.value = OrderSelectorCallbacks.buildGrabFailDialog(0, sessionId)
        }

        // Hides the overlay and shows a retry toast.
        override fun onStriveReset() {
            hideLoadingState()
            toastMessage.value = "请稍后重试"
        }

        // The overlay stays up until a later grab callback hides it.
        override fun onLiveStriveStart() {
            setLoadingMessage(FragmentHelper.getString(R.string.common_processing))
        }

        // The overlay is kept while the serving controller starts; either of its two answers hides
        // it.
        override fun onLiveStriveSucceed(selectableOrderGrabResult: SelectableOrderGrabResult) {
            OrderServingService.getInstance().servingOrderController.startServingWithOptions(
                    selectableOrderGrabResult.orderID, true, null, object : ServingOrderControlApi.ServingOrderListener {
                override fun onNoOrder() {
                    hideLoadingState()
                }

                override fun onOrder(servingOrderInfo: ServingOrderInfo) {
                    hideLoadingState()
                }
            }
            )
        }

        // This and the next two callbacks show the grab-fail dialog with the result and
        // dialogClickListener, so a button on dialog id 2 leads to stopRequesting.
        override fun onLiveStriveSucceeded(selectableOrderGrabResult: SelectableOrderGrabResult) {
            hideLoadingState()
            dialogInfo.value = OrderSelectorCallbacks.buildGrabFailDialogWithResult(
                    0, sessionId, selectableOrderGrabResult, dialogClickListener
            )
        }

        override fun onLiveOrderStrived(result: SelectableOrderGrabResult) {
            hideLoadingState()
            dialogInfo.value = OrderSelectorCallbacks.buildGrabFailDialogWithResult(
                    0, sessionId, result, dialogClickListener
            )
        }

        override fun onLiveOrderCanceled(result: SelectableOrderGrabResult) {
            hideLoadingState()
            dialogInfo.value = OrderSelectorCallbacks.buildGrabFailDialogWithResult(
                    0, sessionId, result, dialogClickListener
            )
        }

        // Unlike onOrderDisabled, this leaves closeCountDownTask and refreshState untouched and
        // stops only the auto-refresh timer.
        override fun onLiveDisabled(reqEnv: SceneOperationPair, disallowInfo: OrderSelectorDisableInfo) {
            hideLoadingState()
            countDownTimer?.cancel()
            countDownState.value!!.let {
                it.maxCount = 0
                countDownState.value = it
            }
            mPageType.value = OrderSelectorPageType(
                    OrderSelectorPageType.Type.DISALLOW,
                    disallowInfo
            )
        }

        // Stops only the auto-refresh timer, then shows OVER_SPEEDING_ON_GRAB_ORDER.
        override fun onLiveOverSpeeding(reqEnv: SceneOperationPair, info: OrderSelectorSpeedInterceptInfo) {
            hideLoadingState()
            countDownTimer?.cancel()
            countDownState.value!!.let {
                it.maxCount = 0
                countDownState.value = it
            }
            mPageType.value = OrderSelectorPageType(
                    OrderSelectorPageType.Type.OVER_SPEEDING_ON_GRAB_ORDER,
                    info
            )
        }

        // Stops only the auto-refresh timer, then shows SPEED_ACQUIRE_FAILED.
        override fun onLiveSpeedIntercepted(reqEnv: SceneOperationPair, info: OrderSelectorSpeedInterceptInfo) {
            hideLoadingState()
            countDownTimer?.cancel()
            countDownState.value!!.let {
                it.maxCount = 0
                countDownState.value = it
            }
            mPageType.value = OrderSelectorPageType(
                    OrderSelectorPageType.Type.SPEED_ACQUIRE_FAILED,
                    info
            )
        }

        // Reports tab 2 and publishes the response without changing the page type.
        override fun onLiveOnlineStatusError(reqEnv: SceneOperationPair, interceptInfo: OnlineStateServiceProvider.SetOnlineStatusResponse) {
            hideLoadingState()
            setSelectedTab(2)
            onlineStatus.value = interceptInfo
        }
    })

    /**
     * Declared after requestManager, but its callbacks read it only when they fire, and requests
     * start only from attach, after construction.
     */
    private val countDownState = MutableLiveData<RefreshSettings>(
            RefreshSettings()
    )

    /**
     * Written on each tick of closeCountDownTask.
     */
    private val closeRefreshStatus = MutableLiveData<RefreshSettings>(
            RefreshSettings()
    )
    /**
     * The running auto-refresh timer; startCountDown replaces it and cancelCountDownTimer stops
     * it.
     */
    private var countDownTimer: OrderCountdownTimer? = null
    // 自动刷新倒计时
    private val autoRefreshCountDown = object : DescriptiveItem() {

        // True while the close-alert countdown runs, set through the callback passed in
        // scheduleCloseCountDown.
        private var pending = false

        fun setPending(pending: Boolean) {
            this.pending = pending
        }

        // Rounds up, so 4200 ms left shows ceil(4.2) = 5 seconds. While pending, the display
        // freezes but the timer keeps running.
        override fun onTick(millisUntilFinished: Long) {
            if (pending)
                return
            countDownState.value!!.let {
                it.maxCount = 2
                it.durationSeconds = ceil(millisUntilFinished * 1.0 / 1000).toLong()
                countDownState.value = it
            }
        }

        //自动刷新
        override fun onFinish() {
            // With no owner, a page below STARTED, or a grab in progress, the reload waits in
            // pendingRefresh for the next ON_START.
            val lifecycle = lifecycleOwner?.lifecycle ?: run {
                pendingRefresh = true

                return
            }
            val currentState = lifecycle.currentState
            val stop = !currentState.isAtLeast(Lifecycle.State.STARTED)
            if (stop || requestManager.isStriving()) {
                pendingRefresh = true
                return
            }
            doLoadFirstPage()
        }
    }

    // 关单取消订单与关单过期刷新倒计时
    private val closeCountDownTask = object : CountDownTask(closeRefreshStatus, countDownTimer, {
        // When the close countdown finishes, the auto-refresh timer is cancelled and the first
        // page reloads without the lifecycle check used by autoRefreshCountDown.
        cancelCountDownTimer()
        doLoadFirstPage()
    }) {}

    /**
     * Exposes the auto-refresh settings as read-only LiveData.
     */
    fun getCountDownState(): LiveData<RefreshSettings> {
        return countDownState
    }

    fun getCloseRefreshStatusLiveData(): LiveData<RefreshSettings> {
        return closeRefreshStatus
    }

    /**
     * Sends the stored sort options as JSON, or null when no onItemUpdated has stored any yet.
     */
    fun requestWithTag(tag: String?) {
        requestManager.sendToApi(tag, orderList?.let { gsonLazy.value.toJson(it) })
    }

    /**
     * Registering this object makes notifyPageStarted and onPageResumed fire; the filter is marked
     * as first load before the first request.
     */
    fun attach(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
        lifecycleOwner.lifecycle.addObserver(this)
        filterState.value!!.isFirstLoad = true
        requestManager.requestOnFirstIn()
    }

    /**
     * Clears any deferred reload, since this request replaces it.
     */
    fun refresh() {
        pendingRefresh = false
        requestManager.requestOnPullToRefresh()
    }

    /**
     * Builds its own model from the last touch with operateType 4 instead of the default one from
     * fetchTouchEvent.
     */
    fun refreshWithCheatModel() {
        pendingRefresh = false
        val cheatModel = SelectorBroadOrder(orderCache)
        cheatModel.operateType = 4
        requestManager.requestOnPullToRefresh(cheatModel)
    }

    /**
     * The selection is published before the request so the view shows it at once.
     */
    fun selectSortType(item: OrderSelectorSortType, position: Int) {
        filterState.value!!.let {
            it.selectedSortType = item
            filterState.value = it
        }
        pendingRefresh = false
        requestManager.requestOnSortTypeChanged(item.value)
    }

    /**
     * Passes null when no sort type is selected.
     */
    fun reloadCurrentSort() {
        pendingRefresh = false
        requestManager.requestOnSortTypeChanged(filterState.value?.selectedSortType?.value)
    }

    /**
     * Asks for the next page; countdowns are left as they are.
     */
    fun loadMore(isAuto: Boolean) {
        pendingRefresh = false
        requestManager.requestOnLoadMore()
    }

    /**
     * Releases the manager; onCleared does the same.
     */
    fun cancelStrive() {
        requestManager.release()
    }

    /**
     * A null order throws NullPointerException.
     */
    fun grabOrder(index: Int, order: BroadOrder?, cheatModel: SelectorBroadOrder) {
        requestManager.grabOrder(order!!, cheatModel)
    }

    private fun cancelCountDownTimer() {
        countDownTimer?.cancel()
    }

    /**
     * Keeps the label and only clears enabled; reassigning the same object notifies observers.
     */
    private fun hideLoadingState() {
        loadingStatus.value!!.let {
            it.enabled = false
            loadingStatus.value = it
        }
    }

    private fun setLoadingMessage(msg: String) {
        loadingStatus.value!!.let {
            it.enabled = true
            it.label = msg
            loadingStatus.value = it
        }
    }

    /**
     * Shared by both countdowns and by notifyPageStarted; it clears pendingRefresh so a reload
     * runs only once.
     */
    private fun doLoadFirstPage() {
        pendingRefresh = false
        requestManager.requestOnAutoRefresh()
    }

    /**
     * Reached from dialog id 2 in dialogClickListener.
     */
    private fun stopRequesting() {
        pendingRefresh = false
        requestManager.requestOnGrabFailed()
    }


    /**
     * Example: now 1000, timestamp 1100 and duration 30 give 100 seconds remaining, so the task
     * waits 70 seconds and then counts 30. With timestamp 1020 it counts the 20 remaining seconds
     * at once.
     */
    private fun scheduleCloseCountDown(durationInSeconds: Long, desc: String, closeAlertTimestampInSecond: Long) {
        val now = System.currentTimeMillis() / 1000
        //设置 关单提示刷新倒计时
        if (durationInSeconds > 0 && closeAlertTimestampInSecond > now) {
            // While the close countdown is active, auto-refresh ticks are ignored.
            closeCountDownTask.start(durationInSeconds, desc, closeAlertTimestampInSecond - now) {
                //起始期间倒计时应暂停
                autoRefreshCountDown.setPending(it)
            }
        } else {
            closeCountDownTask.cancel()
        }
    }

    /**
     * The old timer is cancelled first, so a call while the page is below STARTED leaves no timer
     * running and sets no pendingRefresh.
     */
    fun startCountDown(refreshSettings: RefreshSettings) {
        cancelCountDownTimer()
        val lifecycle = lifecycleOwner?.lifecycle ?: return
        val status = lifecycle.currentState
        if (!status.isAtLeast(Lifecycle.State.STARTED)) {
            return
        }
        val time = refreshSettings.durationSeconds

        autoRefreshCountDown.desc = refreshSettings.descText

        // The timer takes whole seconds and reports to autoRefreshCountDown.
        countDownTimer = OrderCountdownTimer(time, autoRefreshCountDown)
        countDownTimer!!.start()
    }

    /**
     * Stops both countdowns and the manager, and unregisters so the owner's lifecycle no longer
     * calls this cleared object.
     */
    override fun onCleared() {
        cancelCountDownTimer()
        closeCountDownTask.cancel()
        requestManager.release()
        lifecycleOwner?.lifecycle?.removeObserver(this)
        super.onCleared()
    }

    /**
     * 监听点击事件
     * @param ev 事件
     */
    fun onTouchEvent(ev: MotionEvent) {
        // Only the cached tap point changes; later requests read it.
        orderCache.fromMotionEvent(ev)
    }

    /**
     * Taken from the manager on each read and used for dialogs and tracking.
     */
    override val sessionId: String get() {
        return requestManager.getApiTag()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun notifyPageStarted() {
        // Runs a reload that a countdown deferred while the page was stopped or a grab was
        // running.
        if (pendingRefresh) {
            doLoadFirstPage()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onPageResumed() {
        //页面处于resume状态 tab选中,上报一次 tab选中上报
        OrderSelectorTracking.tracker.reportTabTap(
                OrderSelectorConstants.OrderTabType.SELECTOR.value,
                sessionId, selectedTabIndex
        )
    }

    fun setSelectedTab(tabIndex: Int) {
        //tab选中上报
        selectedTabIndex = tabIndex
        // Stores the index so the next onPageResumed reports it.
        OrderSelectorTracking.tracker.reportTabTap(
                0,
                sessionId, tabIndex, false
        )
    }

    /**
     * Starts an OrderCountdownTimer either now or after a delay posted with ThreadUtils; a
     * generation counter lets cancel void a posted start, and the callback is told true while
     * counting and false on cancel.
     */
    open class CountDownTask(
            val closeRefreshStatus: MutableLiveData<RefreshSettings>,
            val countDownTimer: OrderCountdownTimer?,
            notifyAutoRefresh: () -> Unit
    ) : Runnable {

        /**
         * Seconds the next run counts down, set by start.
         */
        private var durationSeconds = 0L

        /**
         * Gets true on each run and tick and false on each cancel; it stays set after cancel.
         */
        var pendingCallback: ((Boolean) -> Unit)? = null
            private set

        private var timer: OrderCountdownTimer? = null

        private var pendingDesc = ""

        /**
         * Example: start posts with token 0, cancel raises generation to 1, and when the post
         * fires 0 != 1, so nothing starts.
         */
        private var generation = 0

        /**
         * Finishing calls notifyAutoRefresh, which in this view model reloads the first page.
         */
        private val listener = object : DescriptiveItem() {
            override fun onFinish() {
                countDownTimer?.cancel()
                notifyAutoRefresh()
            }

            // Same rounding as the auto-refresh ticks; desc is the text stored by run.
            override fun onTick(millisUntilFinished: Long) {
                pendingCallback?.invoke(true)
                closeRefreshStatus.value!!.let {
                    it.maxCount = 2
                    it.durationSeconds = ceil(millisUntilFinished * 1.0 / 1000).toLong()
                    it.descText = desc
                    closeRefreshStatus.value = it
                }
            }
        }

        /**
         * The timer is kept so cancel can stop it.
         */
        override fun run() {
            pendingCallback?.invoke(true)
            listener.desc = pendingDesc
            val countdown = OrderCountdownTimer(durationSeconds, listener)
            countdown.start()
            timer = countdown
        }

        /**
         * Cancels first, so a new schedule replaces the old one and the old callback gets false;
         * with remainingSeconds of zero or less nothing starts.
         */
        fun start(durationSeconds: Long, desc: String, remainingSeconds: Long, callback: ((Boolean) -> Unit)?) {
            cancel()
            if (remainingSeconds > 0) {
                pendingDesc = desc
                pendingCallback = callback
                if (remainingSeconds > durationSeconds) {
                    this.durationSeconds = durationSeconds
                    // the countdown begins once only durationSeconds remain
                    val token = generation
                    ThreadUtils.postDelayed(Runnable {
                        if (token == generation) run()
                    }, (remainingSeconds - durationSeconds) * 1000L)
                } else {
                    this.durationSeconds = remainingSeconds
                    run()
                }
            }
        }

        /**
         * Safe to call repeatedly; each call bumps generation and repeats the false callback.
         */
        fun cancel() {
            generation++
            timer?.cancel()
            pendingCallback?.invoke(false)
        }
    }
}
