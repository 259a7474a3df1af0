/*
 * Holds the state of a reserve-order list page and turns request and grab outcomes into LiveData
 * that the view observes. The setters store the tab, route, POIs and search range. startPage then
 * resets every LiveData, hands those values to an OrderListRequester and starts it. The requester
 * reports back through two callbacks: the list callback sets page type, refresh state, sort,
 * filter, routes and tags, and the grab callback sets the loading state, dialogs and opens the
 * detail screen. After each successful request that is not a load-more, a CountdownTimer is
 * started. When it finishes, or onOrderCanceled runs, the list is fetched at once if the bound
 * lifecycle is at least STARTED; otherwise a flag defers the fetch to the next ON_START.
 */
package com.zenvinia.driver.orderselector.view.list.pre

import android.view.MotionEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.util.collection.CollectionUtil
import com.zenvinia.driver.broadorder.model.BroadOrder
import com.zenvinia.driver.broadorder.model.TouchTracker
import com.zenvinia.driver.carstatus.model.SetOnlineStatusResponse
import com.zenvinia.driver.orderselector.OrderSelectorConstants
import com.zenvinia.driver.orderselector.OrderSelectorConstants.OperationType
import com.zenvinia.driver.orderselector.OrderSelectorConstants.RefreshLayoutState
import com.zenvinia.driver.orderselector.OrderSelectorHelper
import com.zenvinia.driver.orderselector.model.AutoRefreshState
import com.zenvinia.driver.orderselector.model.CheatConfig
import com.zenvinia.driver.orderselector.model.LoadingState
import com.zenvinia.driver.orderselector.model.OrderListState
import com.zenvinia.driver.orderselector.model.OrderSelectorDisableInfo
import com.zenvinia.driver.orderselector.model.OrderSelectorPageType
import com.zenvinia.driver.orderselector.model.OrderSelectorSortType
import com.zenvinia.driver.orderselector.model.OrderSelectorSpeedInterceptInfo
import com.zenvinia.driver.orderselector.model.Poi
import com.zenvinia.driver.orderselector.model.RequestEnv
import com.zenvinia.driver.orderselector.model.ReserveEditSettings
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse.CurrentRouteInfo.StatusInfo
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse.ExtraInfo.SearchSettings
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse.StrivedOrderInfo.StrivedReserveOrder
import com.zenvinia.driver.orderselector.model.Route
import com.zenvinia.driver.orderselector.model.SelectableOrderGrabResult
import com.zenvinia.driver.orderselector.view.ResourceUtil
import com.zenvinia.driver.orderselector.view.detail.ReserveOrderDetailActivity
import com.zenvinia.driver.orderselector.view.detail.detail.OrderGrabber
import com.zenvinia.driver.orderselector.view.detail.detail.ReserveOrderDetailFragment
import com.zenvinia.driver.orderselector.view.dialog.DayOption
import com.zenvinia.driver.orderselector.view.dialog.HourOption
import com.zenvinia.driver.orderselector.view.dialog.MinuteOption
import com.zenvinia.driver.orderselector.view.list.OrderListCallback
import com.zenvinia.driver.pages.orderflow.orderrunning.ordercontrol.manager.OrderControlManager
import com.zenvinia.driver.pages.orderflow.orderrunning.ordercontrol.manager.comsumer.OrderCancelMessage
import com.zenvinia.driver.pages.orderflow.orderrunning.ordercontrol.manager.comsumer.OrderCancelMsgConsumer
import com.zenvinia.driver.util.SingleLiveEvent
import com.zenvinia.driver.util.StringUtils
import com.zenvinia.driver.util.TrackUtil

/**
 * Observes the bound owner's lifecycle so that onPageStarted and onPageResumed run on ON_START and
 * ON_RESUME. As CityProvider it delegates to the requester, and as order-status listener it
 * receives onOrderCanceled.
 */
class ReserveOrderListViewModel : ViewModel(), LifecycleObserver, CityProvider,
    OrderCancelMessage.OrderStatusListener {

    /**
     * Grab and countdown dialog infos from the last successful list response; both are replaced on
     * every success and cleared by resetState.
     */
    var grabDialog: DialogServiceProvider.DialogInfo? = null
    /**
     * True only after a success whose pageConfig is enabled; every failure path and resetState set
     * it false. It is only read for tracking in reportOperation and is separate from
     * needRefreshOnStartFlag.
     */
    var needRefreshOnStart = false
    /**
     * The auto-refresh timer last started; startAutoRefresh cancels it before replacing it.
     */
    private var countdownTimer: CountdownTimer? = null
    /**
     * Set by markNeedRefresh when a fetch is wanted while the page is not started. onPageStarted
     * fetches when it is set, and onRequestStart clears it for any request other than load-more.
     */
    private var needRefreshOnStartFlag = false
    /**
     * Bound by bindLifecycleOwner; reading it earlier, from the countdown finish, onOrderCanceled
     * or the requester's owner provider, throws.
     */
    private lateinit var lifecycleOwner: LifecycleOwner
    /**
     * Tab, route and POIs are only kept here by the setters and handed to the requester in
     * startPage, so they must be set before calling it.
     */
    private var tabType: Int? = null
    private var route: Route? = null
    private var startPoi: Poi? = null
    private var endPoi: Poi? = null
    /**
     * Search range handed to the requester by searchByKeyword and searchOrders.
     */
    private var searchStart: String? = null
    private var searchEnd: String? = null
    var countdownDialog: DialogServiceProvider.DialogInfo? = null

    /**
     * Main page state; list and grab outcomes post a new OrderSelectorPageType with a type and an
     * optional extra.
     */
    private val _pageType = MutableLiveData<OrderSelectorPageType>()
    val pageType: LiveData<OrderSelectorPageType> = _pageType

    // The strived order, if any, is the first item of the order list page
    private val strivedOrder: LiveData<StrivedReserveOrder?> = Transformations.map(_pageType) { type ->
        val extra = type?.extra?.takeIf { type.pageType == OrderSelectorPageType.Type.ORDER_LIST }
        // Yields null unless the page is ORDER_LIST with an OrderListPage extra whose first item
        // is a StrivedReserveOrder. For example, a list [S, A] gives S and a list [A, S] gives
        // null.
        val orderList = (extra as? ReserveOrderListResponse.OrderListPage)?.orderList
        orderList?.takeIf { it.isNotEmpty() }?.get(0) as? StrivedReserveOrder
    }
    private val _onlineStatus = SingleLiveEvent<SetOnlineStatusResponse>()
    val onlineStatus: LiveData<SetOnlineStatusResponse> = _onlineStatus
    /**
     * Carries dialogs from grab outcomes: type 1 for dialogs built or decorated here, type 2 for
     * info passed through unchanged from onShowDialog.
     */
    private val _grabResult = SingleLiveEvent<DialogEvent>()
    val grabResult: LiveData<DialogEvent> = _grabResult
    /**
     * Handed to every grab-fail dialog built in the grab callback.
     */
    val dialogListener: DialogServiceProvider.OnDialogClickListener =
        object : DialogServiceProvider.OnDialogClickListener {
            override fun onClick(buttonType: Int, which: Int, text: String?) {
                // Only a click on button type 2 confirms, through requester.confirmGrab; other
                // buttons do nothing here.
                if (buttonType == 2) {
                    onDialogConfirmed()
                }
            }
        }
    private val _toast = SingleLiveEvent<String?>()
    val toast: LiveData<String?> = _toast
    /**
     * Starts non-null and is never set to null here, which showLoading and hideLoadingState rely
     * on with !!.
     */
    private val _loadingState = MutableLiveData(LoadingState(false, null))
    val loadingState: LiveData<LoadingState> = _loadingState
    private val _errorToast = SingleLiveEvent<String>()
    val errorToast: LiveData<String> = _errorToast
    /**
     * Null after resetState or after a success without sort types; selectSortType needs it
     * non-null.
     */
    private val _sort = MutableLiveData<OrderListState?>()
    var sort: LiveData<OrderListState?> = _sort
        private set
    /**
     * Current search settings; searchSettingsProvider reads it at request time, so the search
     * setters update it before reloading.
     */
    private val _filter = MutableLiveData<SearchSettings?>()
    var filter: LiveData<SearchSettings?> = _filter
        private set
    private val _routes = MutableLiveData<List<Route>?>()
    var routes: LiveData<List<Route>?> = _routes
        private set
    private val _orders = MutableLiveData<List<ReserveOrderListResponse.TagSet>?>()
    var orders: LiveData<List<ReserveOrderListResponse.TagSet>?> = _orders
        private set
    private val _editSettings = MutableLiveData<ReserveEditSettings?>()
    var editSettings: LiveData<ReserveEditSettings?> = _editSettings
        private set
    private val _currentRoute = MutableLiveData<StatusInfo?>()
    var currentRoute: LiveData<StatusInfo?> = _currentRoute
        private set
    /**
     * LOAD_* states answer PULL_TO_LOAD_MORE requests and REFRESH_* states answer every other
     * operation type.
     */
    private val _refreshState = MutableLiveData<RefreshLayoutState?>()
    val refreshState: LiveData<RefreshLayoutState?> = _refreshState

    /**
     * Fed by dispatchTouchEvent and wrapped into a CheatConfig for every request and cheat
     * request.
     */
    private val touchTracker = TouchTracker()

    /**
     * The provider lambdas are evaluated per request, so each request sees the current owner, a
     * fresh CheatConfig, the selected sort value (0 when none) and the current filter.
     */
    private val requester = OrderListRequester(
        lifecycleOwnerProvider = { lifecycleOwner },
        cheatModelProvider = { CheatConfig(touchTracker) },
        sortTypeProvider = { _sort.value?.selectedSortType?.value ?: 0 },
        listCallback = object : OrderListCallback<ReserveOrderListResponse.OrderListData> {
            // Plain request failure: only the refresh layout is told, while page type, timer and
            // route status stay as they are.
            override fun onRequestError(reqEnv: RequestEnv) {
                if (reqEnv.operationType == OperationType.PULL_TO_LOAD_MORE) {
                    _refreshState.postValue(RefreshLayoutState.LOAD_FAIL)
                } else {
                    _refreshState.postValue(RefreshLayoutState.REFRESH_FAIL)
                }
            }

            // A failed load-more keeps the list on screen and only shows an error toast. A failed
            // refresh switches to NET_ERROR and pauses the timer rather than cancelling it.
            override fun onNetworkError(reqEnv: RequestEnv) {
                needRefreshOnStart = false
                if (reqEnv.operationType == OperationType.PULL_TO_LOAD_MORE) {
                    _refreshState.postValue(RefreshLayoutState.LOAD_FAIL)
                    _errorToast.postValue(ResourceUtil.getString(2131756654))
                } else {
                    _refreshState.postValue(RefreshLayoutState.REFRESH_FAIL)
                    _pageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.NET_ERROR))
                    countdownTimer?.pause()
                }
                resetRouteStatus()
            }

            // A load-more leaves the auto-refresh timer running. Any other request stops the timer
            // and clears the deferred-refresh flag, because this request is already fetching.
            override fun onRequestStart(reqEnv: RequestEnv) {
                if (reqEnv.operationType != OperationType.PULL_TO_LOAD_MORE) {
                    needRefreshOnStartFlag = false
                    cancelCountdown()
                    _refreshState.postValue(RefreshLayoutState.AUTO_REFRESH)
                }
            }

            // Like the other rejection callbacks of this listener, it stops the timer, fails the
            // matching refresh state, marks the route status unknown and switches to a page type
            // carrying the server's info.
            override fun onDisallow(reqEnv: RequestEnv, disallowInfo: OrderSelectorDisableInfo) {
                needRefreshOnStart = false
                countdownTimer?.cancel()
                if (reqEnv.operationType == OperationType.PULL_TO_LOAD_MORE) {
                    _refreshState.postValue(RefreshLayoutState.LOAD_FAIL)
                } else {
                    _refreshState.postValue(RefreshLayoutState.REFRESH_FAIL)
                }
                resetRouteStatus()
                _pageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.DISALLOW, disallowInfo))
            }

            // Also records operation 2 for tracking and publishes the response on onlineStatus,
            // with the page reset to DEFAULT carrying false.
            override fun onOnlineStatusIntercept(reqEnv: RequestEnv, interceptInfo: SetOnlineStatusResponse) {
                needRefreshOnStart = false
                if (reqEnv.operationType == OperationType.PULL_TO_LOAD_MORE) {
                    _refreshState.postValue(RefreshLayoutState.LOAD_FAIL)
                } else {
                    _refreshState.postValue(RefreshLayoutState.REFRESH_FAIL)
                }
                resetRouteStatus()
                countdownTimer?.cancel()
                reportOperation(2)
                _pageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.DEFAULT, false))
                _onlineStatus.postValue(interceptInfo)
            }

            override fun onOverSpeed(reqEnv: RequestEnv, speedInterceptInfo: OrderSelectorSpeedInterceptInfo) {
                needRefreshOnStart = false
                countdownTimer?.cancel()
                if (reqEnv.operationType == OperationType.PULL_TO_LOAD_MORE) {
                    _refreshState.postValue(RefreshLayoutState.LOAD_FAIL)
                } else {
                    _refreshState.postValue(RefreshLayoutState.REFRESH_FAIL)
                }
                resetRouteStatus()
                _pageType.postValue(
                    OrderSelectorPageType(OrderSelectorPageType.Type.OVER_SPEEDING, speedInterceptInfo)
                )
            }

            override fun onSpeedAcquireFailed(
                reqEnv: RequestEnv,
                speedInterceptInfo: OrderSelectorSpeedInterceptInfo
            ) {
                needRefreshOnStart = false
                if (reqEnv.operationType == OperationType.PULL_TO_LOAD_MORE) {
                    _refreshState.postValue(RefreshLayoutState.LOAD_FAIL)
                } else {
                    _refreshState.postValue(RefreshLayoutState.REFRESH_FAIL)
                }
                countdownTimer?.cancel()
                resetRouteStatus()
                _pageType.postValue(
                    OrderSelectorPageType(OrderSelectorPageType.Type.SPEED_ACQUIRE_FAILED, speedInterceptInfo)
                )
            }

            // Each LiveData below is posted only when the new value differs by != from the one
            // held, so unchanged data does not notify observers again. The held value can lag
            // behind pending postValue calls.
            override fun onSuccess(reqEnv: RequestEnv, orderInfo: ReserveOrderListResponse.OrderListData) {
                // Example: a null pageConfig or enabled false gives false.
                needRefreshOnStart = orderInfo.pageConfig?.enabled == true
                val statusInfo = orderInfo.currentRouteInfo?.statusInfo
                if (_currentRoute.value != statusInfo) {
                    _currentRoute.postValue(statusInfo)
                }
                val sortTypes = orderInfo.sortTypes
                if (sortTypes != null) {
                    // Reuses the held OrderListState, or a new one, and updates it with the new
                    // types and the selected index, which is 0 when absent.
                    val state = _sort.value ?: OrderListState()
                    _sort.postValue(state.update(sortTypes, orderInfo.extraInfo?.selectedSortIndex ?: 0))
                } else {
                    _sort.postValue(null)
                }
                // Only responses that are not load-more reschedule, because onRequestStart already
                // cancelled the old timer for them. An interval of 0 or below leaves auto-refresh
                // off: refreshInterval 0 starts nothing, while null gives 30.
                if (reqEnv.operationType != OperationType.PULL_TO_LOAD_MORE) {
                    // Auto refresh every 30 seconds unless the server sends another interval
                    val interval = orderInfo.extraInfo?.refreshInterval ?: 30L
                    if (interval > 0L) {
                        // The shared autoRefreshState is mutated and reused, with refresh type 2.
                        val state = autoRefreshState
                        state.refreshType = 2
                        state.interval = interval
                        startAutoRefresh(state)
                    }
                }
                val routeList = orderInfo.routes
                if (_routes.value != routeList) {
                    _routes.postValue(routeList)
                }
                val settings = orderInfo.editSettings
                if (_editSettings.value != settings) {
                    _editSettings.postValue(settings)
                }
                countdownDialog = orderInfo.currentRouteInfo?.countdownDialog
                grabDialog = orderInfo.currentRouteInfo?.grabDialog
                val tagSets = orderInfo.tagSets
                // Selects exactly the tags whose non-null id equals selectedTagId. Tags with a
                // null id are never selected, even when selectedTagId is null.
                tagSets?.forEach { tagSet ->
                    tagSet.isSelected =
                        tagSet.id != null && tagSet.id == orderInfo.extraInfo?.selectedTagId
                }
                if (_orders.value != tagSets) {
                    _orders.postValue(tagSets)
                }
                val searchSettings = orderInfo.extraInfo?.searchSettings
                if (_filter.value != searchSettings) {
                    _filter.postValue(searchSettings)
                }
                // Any non-empty tips text is toasted on every success, even when the search
                // settings are unchanged.
                if (!StringUtils.isEmpty(searchSettings?.tips)) {
                    _toast.postValue(searchSettings?.tips)
                }
                // An empty page with no strived order ends here with the no-more state, and a
                // refresh also shows the EMPTY_ORDER_LIST page. If strivedOrders[0] holds an
                // order, the code falls through and still shows ORDER_LIST.
                if (CollectionUtil.isEmpty(orderInfo.orderList)) {
                    val strived = orderInfo.strivedOrders?.getOrNull(0)?.strivedReserveOrder
                    if (strived == null) {
                        if (reqEnv.operationType == OperationType.PULL_TO_LOAD_MORE) {
                            _refreshState.postValue(RefreshLayoutState.LOAD_SUCCEED_WITH_NO_MORE)
                        } else {
                            _refreshState.postValue(RefreshLayoutState.REFRESH_SUCCEED_WITH_NO_MORE)
                            _pageType.postValue(
                                OrderSelectorPageType(OrderSelectorPageType.Type.EMPTY_ORDER_LIST, orderInfo)
                            )
                        }
                        return
                    }
                }
                // A load-more merges into the list already shown, mutating it in place. For
                // example, shown [S, A, B] with S strived plus a new page [C, D] drops S, giving
                // [A, B, C, D], which becomes orderInfo.orderList. When no ORDER_LIST page with
                // items is shown, the new page is used alone.
                if (reqEnv.operationType == OperationType.PULL_TO_LOAD_MORE) {
                    val currentPage = _pageType.value
                        ?.takeIf { it.pageType == OrderSelectorPageType.Type.ORDER_LIST }
                        ?.extra as? ReserveOrderListResponse.OrderListPage
                    val currentList = currentPage?.orderList?.takeIf { it.isNotEmpty() }
                    if (currentList != null) {
                        // The strived order only heads the first page, drop it before appending
                        if (currentList[0] is StrivedReserveOrder) {
                            currentList.removeAt(0)
                        }
                        orderInfo.orderList?.let { currentList.addAll(it) }
                        orderInfo.orderList = currentList
                    }
                    // hasMore picks LOAD_SUCCEED or LOAD_SUCCEED_WITH_NO_MORE; the refresh branch
                    // below does the same with the REFRESH_ states.
                    _pageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.ORDER_LIST, orderInfo.pageData))
                    _refreshState.postValue(
                        if (orderInfo.hasMore) RefreshLayoutState.LOAD_SUCCEED
                        else RefreshLayoutState.LOAD_SUCCEED_WITH_NO_MORE
                    )
                } else {
                    _pageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.ORDER_LIST, orderInfo.pageData))
                    _refreshState.postValue(
                        if (orderInfo.hasMore) RefreshLayoutState.REFRESH_SUCCEED
                        else RefreshLayoutState.REFRESH_SUCCEED_WITH_NO_MORE
                    )
                }
            }

            // Unlike the online-status intercept, the DEFAULT page here carries true.
            override fun onServiceUnavailable(reqEnv: RequestEnv) {
                needRefreshOnStart = false
                if (reqEnv.operationType == OperationType.PULL_TO_LOAD_MORE) {
                    _refreshState.postValue(RefreshLayoutState.LOAD_FAIL)
                } else {
                    _refreshState.postValue(RefreshLayoutState.REFRESH_FAIL)
                }
                countdownTimer?.cancel()
                resetRouteStatus()
                _pageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.DEFAULT, true))
            }

            // Marks the current route status as unknown (-1)
            private fun resetRouteStatus() {
                // A held status other than -1 is changed in place and the same object is
                // re-posted. When the held value is null or already -1, a new StatusInfo with
                // status -1 is posted.
                val value = _currentRoute.value?.takeIf { it.status != -1 }
                if (value != null) {
                    value.status = -1
                    _currentRoute.postValue(value)
                    return
                }
                val newValue = StatusInfo()
                newValue.status = -1
                _currentRoute.postValue(newValue)
            }
        },
        grabCallback = object : OrderGrabber.GrabCallback {
            // Tags the dialog's page-show event, and the click event of the first type-2 button,
            // with the city id before posting a type 1 event. Every outcome callback in this
            // grabber hides the loading overlay first.
            override fun onNoReserveRight(tipsDialogInfo: DialogServiceProvider.DialogInfo) {
                hideLoadingState()
                tipsDialogInfo.pageShowEvent = OrderSelectorHelper.buildPageShowEvent(
                    1, OrderSelectorConstants.DialogType.NO_RESERVE_RIGHT.value, getCityIdValue(), tipsDialogInfo
                )
                val confirmButton = tipsDialogInfo.button.firstOrNull { it.type == 2 }
                if (confirmButton != null) {
                    confirmButton.clickEvent = OrderSelectorHelper.buildClickEvent(
                        1, OrderSelectorConstants.DialogType.NO_RESERVE_RIGHT.value, getCityIdValue(), tipsDialogInfo
                    )
                }
                _grabResult.postValue(DialogEvent(1, tipsDialogInfo))
            }

            // Dialog info from the grabber is forwarded unchanged as a type 2 event.
            override fun onShowDialog(info: DialogServiceProvider.DialogInfo) {
                hideLoadingState()
                _grabResult.postValue(DialogEvent(2, info))
            }

            // Shows a switch-order dialog built for the current city.
            override fun onOrderConflict(current: BroadOrder, toGrab: BroadOrder) {
                hideLoadingState()
                _grabResult.postValue(
                    DialogEvent(1, OrderSelectorHelper.buildSwitchOrderDialog(1, getCityIdValue()))
                )
            }

            // Posts a fixed message to errorToast.
            override fun onError() {
                hideLoadingState()
                _errorToast.postValue("\u8bf7\u7a0d\u540e\u91cd\u8bd5")
            }

            // Shows the loading overlay with a resource string while the grab runs.
            override fun onGrabStart() {
                showLoading(ResourceUtil.getString(2131757009))
            }

            // Marks a deferred refresh, so that onPageStarted refetches the list when this page is
            // started again after the detail screen.
            override fun onGrabSuccess(result: SelectableOrderGrabResult) {
                hideLoadingState()
                markNeedRefresh()
                ReserveOrderDetailActivity.start(
                    ReserveOrderDetailFragment.Source.ORDER_SELECTOR.ordinal, null, result.orderID
                )
            }

            // Failed, refused and conflicting grabs all post the same grab-fail dialog built from
            // the result; its type-2 button leads to requester.confirmGrab through dialogListener.
            override fun onGrabFailed(result: SelectableOrderGrabResult) {
                hideLoadingState()
                _grabResult.postValue(
                    DialogEvent(
                        1,
                        OrderSelectorHelper.buildGrabFailDialog(1, getCityIdValue(), result, dialogListener)
                    )
                )
            }

            override fun onGrabRefused(result: SelectableOrderGrabResult) {
                hideLoadingState()
                _grabResult.postValue(
                    DialogEvent(
                        1,
                        OrderSelectorHelper.buildGrabFailDialog(1, getCityIdValue(), result, dialogListener)
                    )
                )
            }

            override fun onGrabConflict(result: SelectableOrderGrabResult) {
                hideLoadingState()
                _grabResult.postValue(
                    DialogEvent(
                        1,
                        OrderSelectorHelper.buildGrabFailDialog(1, getCityIdValue(), result, dialogListener)
                    )
                )
            }

            // Grab-time rejections hide loading but leave refreshState and the route status alone,
            // unlike the list callback's rejections.
            override fun onDisallow(reqEnv: RequestEnv, disallowInfo: OrderSelectorDisableInfo) {
                hideLoadingState()
                countdownTimer?.cancel()
                _pageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.DISALLOW, disallowInfo))
            }

            // Unlike the list intercept, the page type is kept; only tracking and onlineStatus are
            // updated.
            override fun onOnlineStatusIntercept(reqEnv: RequestEnv, interceptInfo: SetOnlineStatusResponse) {
                hideLoadingState()
                reportOperation(2)
                _onlineStatus.postValue(interceptInfo)
            }

            // Uses OVER_SPEEDING_ON_GRAB_ORDER rather than the list's OVER_SPEEDING, while the
            // speed-acquire failure below reuses the same type as the list.
            override fun onOverSpeed(reqEnv: RequestEnv, speedInterceptInfo: OrderSelectorSpeedInterceptInfo) {
                hideLoadingState()
                countdownTimer?.cancel()
                _pageType.postValue(
                    OrderSelectorPageType(OrderSelectorPageType.Type.OVER_SPEEDING_ON_GRAB_ORDER, speedInterceptInfo)
                )
            }

            override fun onSpeedAcquireFailed(
                reqEnv: RequestEnv,
                speedInterceptInfo: OrderSelectorSpeedInterceptInfo
            ) {
                hideLoadingState()
                countdownTimer?.cancel()
                _pageType.postValue(
                    OrderSelectorPageType(OrderSelectorPageType.Type.SPEED_ACQUIRE_FAILED, speedInterceptInfo)
                )
            }
        },
        searchSettingsProvider = { _filter.value }
    )
    /**
     * Shared state, mutated by each success and passed to startAutoRefresh.
     */
    private val autoRefreshState = AutoRefreshState()
    /**
     * One callback instance serves every timer; startAutoRefresh overwrites its tag for each new
     * timer.
     */
    private val countdownCallback = object : Callback() {
        override fun onFinish() {
            // Fetches now only when the page is at least STARTED; otherwise the flag defers the
            // fetch to onPageStarted. For example, if the timer ends while another screen covers
            // the page, the fetch happens on return.
            if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                this@ReserveOrderListViewModel.fetchOrders()
            } else {
                this@ReserveOrderListViewModel.markNeedRefresh()
            }
        }

        override fun onTick(millis: Long) {
        }
    }

    /**
     * Created on first use in startPage and given the derived strivedOrder and this ViewModel as
     * listener.
     */
    private val orderCancelConsumer: OrderCancelMsgConsumer by lazy {
        OrderCancelMsgConsumer(strivedOrder, this)
    }
    /**
     * Last type passed to reportOperation, -1 until then; it is sent with each page-resume track.
     */
    private var lastOperationType = -1

    override fun getCityIdValue(): String {
        return requester.cityId()
    }

    /**
     * Moves the observer from any previously bound owner to the new one, so lifecycle events come
     * from one owner, then binds the requester. The held sort state, if any, is flagged selected
     * and loaded in place without a new post.
     */
    fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        if (this::lifecycleOwner.isInitialized) {
            this.lifecycleOwner.lifecycle.removeObserver(this)
        }
        lifecycleOwner.lifecycle.addObserver(this)
        requester.bind(lifecycleOwner)
        this.lifecycleOwner = lifecycleOwner
        val value = _sort.value
        if (value != null) {
            value.isSelected = true
            value.isLoaded = true
        }
    }

    /**
     * Clears every LiveData synchronously with setValue, so it must run on the main thread. It
     * then registers the cancel consumer and pushes the stored tab, route and POIs into the
     * requester before starting it.
     */
    fun startPage() {
        resetState()
        OrderControlManager.get().addConsumer(orderCancelConsumer)
        requester.setPoi(tabType)
        requester.setRoute(route)
        requester.setPois(startPoi, endPoi)
        requester.start()
    }

    private fun resetState() {
        _pageType.value = OrderSelectorPageType(OrderSelectorPageType.Type.NONE)
        _sort.value = null
        _filter.value = null
        _routes.value = null
        _orders.value = null
        _editSettings.value = null
        _currentRoute.value = StatusInfo(-1)
        _refreshState.value = null
        grabDialog = null
        countdownDialog = null
        needRefreshOnStart = false
    }

    fun searchByKeyword() {
        requester.setSearchRange(searchStart, searchEnd)
        requester.start()
    }

    fun loadMore() {
        requester.loadMore()
    }

    /**
     * Sends a load-more carrying a CheatConfig with request type 4 and the current touch data.
     */
    fun sendCheatRequest() {
        val config = CheatConfig(touchTracker)
        config.requestType = 4
        requester.loadMore(config)
    }

    fun fetchOrders() {
        requester.fetch()
    }

    fun searchOrders() {
        requester.setSearchRange(searchStart, searchEnd)
        requester.reload()
    }

    /**
     * Needs a sort state to be held, or !! throws. It mutates that state in place, re-posts it and
     * reloads with the chosen sort value.
     */
    fun selectSortType(sortType: OrderSelectorSortType, i: Int) {
        val value = _sort.value!!
        value.selectedSortType = sortType
        _sort.postValue(value)
        requester.reload(sortType.value)
    }

    /**
     * Mutates the held settings (or a new object) in place and stores them with setValue, so
     * searchSettingsProvider sees them before the reload.
     */
    fun setSearchPoi(poi: Poi, isStart: Boolean) {
        val os = _filter.value ?: SearchSettings()
        if (isStart) {
            os.fromPoi = poi
        } else {
            os.toPoi = poi
        }
        _filter.value = os
        requester.reload()
    }

    /**
     * Clears one end of the search in place on the held settings, then reloads.
     */
    fun clearSearchPoi(isStart: Boolean) {
        val os = _filter.value ?: SearchSettings()
        if (isStart) {
            os.fromPoi = null
        } else {
            os.toPoi = null
        }
        _filter.postValue(os)
        requester.reload()
    }

    /**
     * A new SearchSettings is stored before applySearchTime fills it, so the reload reads the
     * filled object through searchSettingsProvider.
     */
    fun setSearchTime(ymd: DayOption, h: HourOption, m: MinuteOption) {
        var os = _filter.value
        if (os == null) {
            os = SearchSettings()
            _filter.value = os
        }
        OrderSelectorHelper.applySearchTime(os, ymd, h, m)
        requester.reload()
    }

    fun setPois(s: Poi?, poi: Poi?) {
        startPoi = s
        endPoi = poi
    }

    fun setSearchRange(start: String?, end: String?) {
        searchStart = start
        searchEnd = end
    }

    fun setRoute(route: Route?) {
        this.route = route
    }

    fun setTabType(i: Int) {
        tabType = i
    }

    /**
     * Runs the deferred fetch from onPageStarted.
     */
    private fun cancelCountdownRef() {
        requester.fetch()
    }

    private fun onDialogConfirmed() {
        requester.confirmGrab()
    }

    fun setAutoRefresh(enabled: Boolean) {
        requester.setAutoRefresh(enabled)
    }

    fun retry() {
        requester.retry()
    }

    /**
     * The deferred refresh is consumed by onPageStarted and cleared by the next request start that
     * is not a load-more.
     */
    fun markNeedRefresh() {
        needRefreshOnStartFlag = true
    }

    /**
     * Cancels first, so the previous timer is stopped before being replaced, then starts a new one
     * with the state's interval and tag.
     */
    fun startAutoRefresh(state: AutoRefreshState) {
        cancelCountdown()
        val interval = state.interval
        countdownCallback.tag = state.tag
        val timer = CountdownTimer(interval, countdownCallback)
        timer.start()
        countdownTimer = timer
    }

    private fun cancelCountdown() = countdownTimer?.cancel()

    /**
     * Mutates the single LoadingState object and re-posts it; postValue may be called from any
     * thread.
     */
    private fun showLoading(text: String?) {
        val value = _loadingState.value!!
        value.isLoading = true
        value.message = text
        _loadingState.postValue(value)
    }

    private fun hideLoadingState() {
        val value = _loadingState.value!!
        value.isLoading = false
        _loadingState.postValue(value)
    }

    /**
     * Stops the timer, releases the requester, and undoes the observer and consumer registrations
     * made by bindLifecycleOwner and startPage.
     */
    override fun onCleared() {
        cancelCountdown()
        requester.release()
        if (this::lifecycleOwner.isInitialized) {
            lifecycleOwner.lifecycle.removeObserver(this)
        }
        OrderControlManager.get().removeConsumer(orderCancelConsumer)
        super.onCleared()
    }

    /**
     * Each touch is recorded for the CheatConfig sent with later requests.
     */
    fun dispatchTouchEvent(ev: MotionEvent) {
        touchTracker.dispatch(ev)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onPageStarted() {
        // Fetches only if a refresh was deferred while the page was not started.
        if (needRefreshOnStartFlag) cancelCountdownRef()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onPageResumed() {
        // Reports the resume with the reserve tab type, city id and last operation type.
        TrackUtil.trackPageResume(
            OrderSelectorConstants.OrderTabType.RESERVE.type,
            getCityIdValue(),
            lastOperationType
        )
    }

    /**
     * Stores the type for later page-resume tracking and reports it together with
     * needRefreshOnStart.
     */
    fun reportOperation(type: Int) {
        lastOperationType = type
        TrackUtil.trackOperation(1, getCityIdValue(), type, needRefreshOnStart)
    }

    /**
     * Same rule as the countdown finish: fetch now when at least STARTED, otherwise defer to
     * ON_START.
     */
    override fun onOrderCanceled(oid: String, isReserve: Boolean) {
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            fetchOrders()
        } else {
            markNeedRefresh()
        }
    }

    /**
     * Hands the order and cheat data to the requester; outcomes arrive through the grab callback
     * above.
     */
    fun grabOrder(position: Int, order: ReserveOrderListResponse.ReserveOrder, cheatModel: CheatConfig) {
        requester.grab(order, cheatModel)
    }

    /**
     * In every post shown here, data is a DialogInfo; type separates decorated dialogs (1) from
     * forwarded ones (2).
     */
    class DialogEvent(val type: Int, val data: Any?) {
        companion object
    }

    companion object
}
