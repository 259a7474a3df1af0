/*
 * Runs a reserve-order list page by sending requests through a ReserveRequestManager and turning
 * its callbacks into the LiveData the page observes: page type, refresh state, sort state, routes,
 * tag sets, search settings, toasts and loading. List-fetch callbacks pick a page type for each
 * outcome, and most failure callbacks set the current route status to -1. A non-load-more reply
 * with a positive refresh duration starts a countdown that requests an auto refresh, and grab
 * callbacks hide the loading state and post dialog events. bindLifecycle must run before any
 * request, countdown finish or cancel message, because all of them read mLifeCycleOwner. When the
 * page is below STARTED, a countdown finish or an order cancel sets pendingRefresh instead, and
 * ON_START turns that flag into an auto refresh.
 */
package com.didi.sdk.business.orderselector.view.list.pre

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
import com.didi.sdk.business.api.MapServiceProvider
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.business.api.serving.OrderServingService
import com.didi.sdk.business.broadorder.model.BroadOrder
import com.didi.sdk.business.broadorder.model.TapPointInfo
import com.didi.sdk.business.orderselector.OrderSelectorConstants
import com.didi.sdk.business.orderselector.OrderSelectorCallbacks
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.cancel.CancelListenerRegistry
import com.didi.sdk.business.orderselector.cancel.LiveOrderCancelWatcher
import com.didi.sdk.business.orderselector.model.AutoRefreshState
import com.didi.sdk.business.orderselector.model.OrderSelectorDisableInfo
import com.didi.sdk.business.orderselector.model.OrderSelectorPageType
import com.didi.sdk.business.orderselector.model.OrderSelectorSortType
import com.didi.sdk.business.orderselector.model.OrderSelectorSpeedInterceptInfo
import com.didi.sdk.business.orderselector.model.SelectorBroadOrder
import com.didi.sdk.business.orderselector.model.RefreshStateHolder
import com.didi.sdk.business.orderselector.model.RequestEnv
import com.didi.sdk.business.orderselector.model.ReserveEditSettings
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse
import com.didi.sdk.business.orderselector.model.Route
import com.didi.sdk.business.orderselector.model.SelectableOrderGrabResult
import com.didi.sdk.business.orderselector.model.SortTypeState
import com.didi.sdk.business.orderselector.view.detail.ReserveOrderDetailActivity
import com.didi.sdk.business.orderselector.view.detail.detail.ReserveOrderDetailManager
import com.didi.sdk.business.orderselector.view.detail.detail.ReserveOrderDetailFragment
import com.didi.sdk.business.orderselector.view.dialog.YearMonthDay
import com.didi.sdk.business.orderselector.view.dialog.Hour
import com.didi.sdk.business.orderselector.view.dialog.Minute
import com.didi.sdk.business.orderselector.view.list.OrderListCallback
import com.didi.sdk.foundation.tools.ResettingLiveData
import com.didi.sdk.foundation.tools.ResourcesHelper
import com.didi.sdk.tools.utils.StringUtil
import com.didi.sdk.util.collection.CollectionUtil

/**
 * Observes the bound owner's lifecycle through the annotated ON_START and ON_RESUME methods and
 * receives order cancels as a listener. It serves sessionId by reading it from the request manager
 * each time.
 */
class ReserveOrderListViewModel : ViewModel(), LifecycleObserver,
    CancelListenerRegistry.OrderCancelListener, SessionIdProvider {

    companion object

    /*---------------------dialog相关---------------------*/
    // 弹窗详情
    private var dialogInfo: DialogServiceProvider.DialogInfo? = null

    /**
     * Holds the reply's modifyRouteIntercept, while dialogInfo holds addRouteIntercept. Each
     * updated reply overwrites both, and resetState clears both.
     */
    private var pendingDialogInfo: DialogServiceProvider.DialogInfo? = null
    
    /*---------------------timer相关---------------------*/
    private var countDownTimer: RestartableCountDownTimer? = null

    /**
     * Set to false by resetState and by most fetch callbacks. Within this class it becomes true
     * only through setRequesting, and setOrderTab reads it for tracking.
     */
    private var requesting = false

    /**
     * Read by the request manager's provider, the countdown callback and onOrderCancelled without
     * an initialization check, so any of them running before bindLifecycle throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLifeCycleOwner: LifecycleOwner

    /*---------------------state---------------------*/
    private val _pageType = MutableLiveData<OrderSelectorPageType>()
    /**
     * The payload depends on the type: ORDER_LIST and EMPTY_ORDER_LIST carry the reply Data,
     * DISALLOW carries disable info, and the speed types carry speed info. DEFAULT carries true
     * from onItemShown and false from onOnlineStatusSet.
     */
    val pageType: LiveData<OrderSelectorPageType> = _pageType

    // 当前列表首条为已抢到的预约单时取出该单，否则为 null
    private val _strivedOrder = Transformations.map(_pageType) { page ->
        val data = page?.let { type ->
            type.payload?.takeIf { type.type == OrderSelectorPageType.Type.ORDER_LIST }
        } as? ReserveOrderListResponse.Data
        // For example, an ORDER_LIST page whose list is [StrivedReserveOrder, A] yields that
        // strived order, while [A, B], an empty list or any other page type yields null. The
        // result feeds the cancel watcher built in cancelConsumer.
        data?.orderList?.takeIf { it.isNotEmpty() }?.get(0) as? ReserveOrderListResponse.StrivedOrderInfo.StrivedReserveOrder
    }

    /**
     * 上下班状态
     */
    private val _onlineStatus = ResettingLiveData<OnlineStateServiceProvider.SetOnlineStatusResponse>()
    /**
     * Posted by onOnlineStatusSet and onLiveOnlineStatusError, each right after setOrderTab(2).
     */
    val onlineStatus: LiveData<OnlineStateServiceProvider.SetOnlineStatusResponse> = _onlineStatus

    private val _toastMessage = ResettingLiveData<ViewEvent>()
    /**
     * Carries type 1 with a dialog from the grab-failure paths and type 2 with the dialog info
     * from onGrabDialog.
     */
    val toastMessage: LiveData<ViewEvent> = _toastMessage
    
    /**
     * 弹窗点击事件
     */
    val dialogListener: DialogServiceProvider.DialogClickListener = object : DialogServiceProvider.DialogClickListener {
        override fun onClick(clickType: Int, buttonIndex: Int, extra: String?) {
            // Only click type 2 counts as a confirm, which asks the request manager to request
            // again after a failed grab; every other click type is ignored.
            if (clickType == 2) {
                onDialogConfirm()
            }
        }
    }

    private val _searchText = ResettingLiveData<String>()
    /**
     * Posted only when the reply's tipsToast is non-empty, so an empty tip leaves the last posted
     * text as it is.
     */
    val searchText: LiveData<String> = _searchText

    /**
     * Starts with a non-null holder, because showLoading and hideLoading dereference the current
     * value with !! and change that same holder before posting it.
     */
    private val _loadingState = MutableLiveData(RefreshStateHolder(false, null))
    val loadingState: LiveData<RefreshStateHolder> = _loadingState

    private val _tipMessage = ResettingLiveData<String>()
    val tipMessage: LiveData<String> = _tipMessage
    
    /**
     * Replaced by each reply and changed in place by updatePoi, clearPoi and updateDepartureTime;
     * the request manager reads it through searchSettingsProvider when it builds a request.
     */
    private val _searchSettings = MutableLiveData<ReserveOrderListResponse.ExtraInfo.SearchSettings>()
    val searchSettings: LiveData<ReserveOrderListResponse.ExtraInfo.SearchSettings> = _searchSettings

    /**
     * Null after resetState or after a reply without a sort list, and onItemSelected dereferences
     * it with !!, so a sort item can only be selected after a reply has carried sort types.
     */
    private val _sortState = MutableLiveData<SortTypeState>()
    val sortState: LiveData<SortTypeState> = _sortState

    private val _routeList = MutableLiveData<List<Route>>()
    val routeList: LiveData<List<Route>> = _routeList

    /**
     * Holds the reply's tag sets after onItemUpdated has set isSelect on each one.
     */
    private val _orderList = MutableLiveData<List<ReserveOrderListResponse.TagSet>>()
    val orderList: LiveData<List<ReserveOrderListResponse.TagSet>> = _orderList

    private val _editSettings = MutableLiveData<ReserveEditSettings>()
    val editSettings: LiveData<ReserveEditSettings> = _editSettings

    /**
     * Uses status -1 for the reset state, which resetState and resetRouteStatus both produce.
     */
    private val _currentRoute = MutableLiveData<ReserveOrderListResponse.CurrentRouteInfo.StatusInfo>()
    val currentRoute: LiveData<ReserveOrderListResponse.CurrentRouteInfo.StatusInfo> = _currentRoute

    private val _refreshState = MutableLiveData<OrderSelectorConstants.RefreshLayoutState>()
    /**
     * Each fetch outcome posts a LOAD_* state for load-more requests and a REFRESH_* state for
     * every other kind, so the refresh layout can tell the two apart.
     */
    val refreshState: LiveData<OrderSelectorConstants.RefreshLayoutState> = _refreshState

    /**
     * A single recorder that onTouchEvent overwrites. Each request wraps it in a fresh
     * SelectorBroadOrder, so the request carries the latest touch.
     */
    private val touchRecorder = TapPointInfo()

    /**
     * The providers are lambdas evaluated when a request is built, so they see the current sort
     * selection (0 when there is none), the current search settings and the owner bound at that
     * moment.
     */
    private val requestManager = ReserveRequestManager(
        lifecycleOwnerProvider = { mLifeCycleOwner },
        touchEventProvider = { SelectorBroadOrder(touchRecorder) },
        sortTypeProvider = { _sortState.value?.selectedSortType?.value ?: 0 },
        searchSettingsProvider = { _searchSettings.value },
        fetchDataCallback = object : OrderListCallback<ReserveOrderListResponse.Data> {
            // Unlike the other failure callbacks, this one changes only the refresh state and
            // leaves requesting, the countdown, the page and the route status as they are.
            override fun onItemRemoved(reqEnv: RequestEnv) {
                if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) {
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL)
                } else {
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL)
                }
            }

            // A failed load-more keeps the shown page and posts a tip. A failed refresh shows
            // NET_ERROR and restarts the countdown, so an auto refresh retries later.
            override fun onItemExpired(reqEnv: RequestEnv) {
                setRequesting(false)
                if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) {
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL)
                    _tipMessage.postValue(ResourcesHelper.getString(2131756789))
                } else {
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL)
                    _pageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.NET_ERROR))
                    countDownTimer?.restart()
                }
                resetRouteStatus()
            }

            // For any request other than load-more, this clears pendingRefresh and cancels the
            // running countdown before the new request finishes; onItemUpdated may start a new
            // countdown afterwards.
            override fun onItemRefresh(reqEnv: RequestEnv) {
                if (reqEnv.operationType != OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) {
                    pendingRefresh = false
                    stopRefresh()
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.AUTO_REFRESH)
                }
            }

            // Cancels the countdown so no auto refresh replaces the DISALLOW page while it is
            // shown.
            override fun onOrderDisabled(reqEnv: RequestEnv, disallowInfo: OrderSelectorDisableInfo?) {
                setRequesting(false)
                countDownTimer?.cancel()
                if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) {
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL)
                } else {
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL)
                }
                resetRouteStatus()
                _pageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.DISALLOW, disallowInfo))
            }

            // Records tab type 2 through setOrderTab, shows DEFAULT with false, and passes the
            // status response to the page.
            override fun onOnlineStatusSet(
                reqEnv: RequestEnv,
                interceptInfo: OnlineStateServiceProvider.SetOnlineStatusResponse
            ) {
                setRequesting(false)
                if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) {
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL)
                } else {
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL)
                }
                resetRouteStatus()
                countDownTimer?.cancel()
                setOrderTab(2)
                _pageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.DEFAULT, false))
                _onlineStatus.postValue(interceptInfo)
            }

            // Shows OVER_SPEEDING with the intercept info and cancels the countdown so the page
            // stays on it.
            override fun onSpeedIntercepted(reqEnv: RequestEnv, speedInterceptInfo: OrderSelectorSpeedInterceptInfo) {
                setRequesting(false)
                countDownTimer?.cancel()
                if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) {
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL)
                } else {
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL)
                }
                resetRouteStatus()
                _pageType.postValue(
                    OrderSelectorPageType(OrderSelectorPageType.Type.OVER_SPEEDING, speedInterceptInfo)
                )
            }

            // Shows SPEED_ACQUIRE_FAILED with the intercept info; the countdown is cancelled as in
            // the other intercept callbacks.
            override fun onSpeedInterceptCleared(
                reqEnv: RequestEnv,
                speedInterceptInfo: OrderSelectorSpeedInterceptInfo
            ) {
                setRequesting(false)
                if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) {
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL)
                } else {
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL)
                }
                countDownTimer?.cancel()
                resetRouteStatus()
                _pageType.postValue(
                    OrderSelectorPageType(OrderSelectorPageType.Type.SPEED_ACQUIRE_FAILED, speedInterceptInfo)
                )
            }

            override fun onItemUpdated(reqEnv: RequestEnv, orderInfo: ReserveOrderListResponse.Data) {
                // requesting stays true only when the response's list config is enabled; the reply
                // carries no list config, which counts as disabled.
                setRequesting(false)
                val statusInfo = orderInfo.currentRouteInfo?.statusInfo
                // Each takeIf here posts only when the new value differs, by equals, from the
                // current value, which saves observers from redundant updates.
                _currentRoute.takeIf { it.value != statusInfo }?.postValue(statusInfo)
                val sortTypes = orderInfo.sortTypeList
                if (sortTypes != null) {
                    // Merges the reply's sort types into the existing state object, or into a new
                    // one, with the reply's selected sort type or 0 when it is missing.
                    _sortState.postValue(
                        (_sortState.value ?: SortTypeState()).update(sortTypes, orderInfo.extraInfo?.selectedSortType ?: 0)
                    )
                } else {
                    _sortState.postValue(null)
                }
                // A missing duration counts as 30. For example, null gives an interval of 30 and
                // starts a countdown, while 0 or a negative value starts none; load-more replies
                // never start one.
                if (reqEnv.operationType != OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE
                    && (orderInfo.extraInfo?.autoRefreshDurationInSeconds ?: 30L) > 0L
                ) {
                    // The same AutoRefreshState object is reused for every reply, so its fields
                    // hold the last reply's values.
                    autoRefreshState.type = 2
                    autoRefreshState.interval = orderInfo.extraInfo?.autoRefreshDurationInSeconds ?: 30L
                    startCountdown(autoRefreshState)
                }
                val routes = orderInfo.subscribeRouteList
                _routeList.takeIf { it.value != routes }?.postValue(routes)
                val editSettings = orderInfo.editSettings
                _editSettings.takeIf { it.value != editSettings }?.postValue(editSettings)
                setDialogInfo(orderInfo.currentRouteInfo?.addRouteIntercept)
                setPendingDialogInfo(orderInfo.currentRouteInfo?.modifyRouteIntercept)
                val tagSets = orderInfo.tagSetList
                // A tag set is selected only when its non-null type equals extraInfo.tag. For
                // example, with tag "a" and types "a", "b" and null, the results are true, false
                // and false.
                tagSets?.forEach { tagSet ->
                    tagSet.isSelect = tagSet.type != null && tagSet.type == orderInfo.extraInfo?.tag
                }
                _orderList.takeIf { it.value != tagSets }?.postValue(tagSets)
                val searchSettings = orderInfo.extraInfo?.searchSettings
                _searchSettings.takeIf { it.value != searchSettings }?.postValue(searchSettings)
                _searchText.takeIf { !StringUtil.isEmpty(searchSettings?.tipsToast) }
                    ?.postValue(searchSettings?.tipsToast)
                // 没有普通订单且没有已抢到的订单时展示空列表
                if (CollectionUtil.isEmpty(orderInfo.orderList)
                    && orderInfo.strivedOrderInfo?.getOrNull(0)?.firstOrder == null
                ) {
                    // An empty load-more reply only reports that there is no more and keeps the
                    // current page; an empty refresh switches to EMPTY_ORDER_LIST carrying the
                    // reply.
                    if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) {
                        _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED_WITH_NO_MORE)
                    } else {
                        _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED_WITH_NO_MORE)
                        _pageType.postValue(
                            OrderSelectorPageType(OrderSelectorPageType.Type.EMPTY_ORDER_LIST, orderInfo)
                        )
                    }
                    // Returns early so the empty case never posts an ORDER_LIST page.
                    return
                }
                if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) {
                    // 加载更多时拼接到已有列表之后，并去掉已有列表顶部的已抢订单
                    val lastData = _pageType.value
                        ?.takeIf { it.type == OrderSelectorPageType.Type.ORDER_LIST }
                        ?.payload as? ReserveOrderListResponse.Data
                    // For example, a previous list [S, A, B], with S strived, and a reply list [C,
                    // D] become [A, B, C, D]. The previous Data's list is changed in place and
                    // assigned to the reply, and when the previous page is not an ORDER_LIST the
                    // reply's list is shown alone.
                    lastData?.orderList?.takeIf { it.isNotEmpty() }?.let { orders ->
                        if (orders[0] is ReserveOrderListResponse.StrivedOrderInfo.StrivedReserveOrder) {
                            orders.removeAt(0)
                        }
                        orderInfo.orderList?.let { orders.addAll(it) }
                        orderInfo.orderList = orders
                    }
                    _pageType.postValue(
                        OrderSelectorPageType(OrderSelectorPageType.Type.ORDER_LIST, orderInfo)
                    )
                    // hasNext decides whether the layout may load further pages or should report
                    // that there are no more.
                    _refreshState.postValue(
                        if (orderInfo.hasNext()) OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED
                        else OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED_WITH_NO_MORE
                    )
                } else {
                    _pageType.postValue(
                        OrderSelectorPageType(OrderSelectorPageType.Type.ORDER_LIST, orderInfo)
                    )
                    _refreshState.postValue(
                        if (orderInfo.hasNext()) OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED
                        else OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED_WITH_NO_MORE
                    )
                }
            }

            // Shows DEFAULT with true and, like the other failure paths, cancels the countdown and
            // resets the route status.
            override fun onItemShown(reqEnv: RequestEnv) {
                setRequesting(false)
                if (reqEnv.operationType == OrderSelectorConstants.OperationType.PULL_TO_LOAD_MORE) {
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL)
                } else {
                    _refreshState.postValue(OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL)
                }
                countDownTimer?.cancel()
                resetRouteStatus()
                _pageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.DEFAULT, true))
            }

            // 将当前路线状态置为 -1
            private fun resetRouteStatus() {
                // When the current status is set and not -1, it is set to -1 in place and the same
                // object is posted again. Otherwise, when the value is null or already -1, a new
                // StatusInfo with -1 is posted.
                _currentRoute.value?.takeIf { it.status != -1 }?.let {
                    it.status = -1
                    _currentRoute.postValue(it)
                    return
                }
                val statusInfo = ReserveOrderListResponse.CurrentRouteInfo.StatusInfo()
                statusInfo.status = -1
                _currentRoute.postValue(statusInfo)
            }
        },
        grabOrderCallback = object : ReserveOrderDetailManager.GrabOrderCallback {
            // Before posting, it attaches a show-tracking event to the dialog and a click-tracking
            // event to its first button of type 2; without such a button only the show event is
            // attached.
            override fun onGrabFailureDialog(tipsDialogInfo: DialogServiceProvider.DialogInfo) {
                hideLoading()
                _toastMessage.postValue(ViewEvent(1, tipsDialogInfo.apply {
                    pageShowEvent = OrderSelectorCallbacks.buildShowTrackEvent(
                        1, OrderSelectorConstants.DialogType.NO_RESERVE_RIGHT.value, sessionId, this
                    )
                    button.firstOrNull { it.type == 2 }?.clickEvent = OrderSelectorCallbacks.buildClickTrackEvent(
                        1, OrderSelectorConstants.DialogType.NO_RESERVE_RIGHT.value, sessionId, this
                    )
                }))
            }

            override fun onGrabDialog(info: DialogServiceProvider.DialogInfo) {
                hideLoading()
                _toastMessage.postValue(ViewEvent(2, info))
            }

            // Both orders are ignored, and a generic grab-fail dialog built for the session is
            // posted.
            override fun onBroadOrderChanged(current: BroadOrder, toGrab: BroadOrder) {
                hideLoading()
                _toastMessage.postValue(ViewEvent(1, OrderSelectorCallbacks.buildGrabFailDialog(1, sessionId)))
            }

            override fun onStriveReset() {
                hideLoading()
                _tipMessage.postValue("请稍后重试")
            }

            // The only grab callback that shows loading; every other grab callback here hides it.
            override fun onLiveStriveStart() {
                showLoading(ResourcesHelper.getString(2131757250))
            }

            // Marks a pending refresh so the list requests again on the next ON_START, for example
            // after returning from the detail page opened here with the grabbed order's id.
            override fun onLiveStriveSucceed(result: SelectableOrderGrabResult) {
                hideLoading()
                markPendingRefresh()
                ReserveOrderDetailActivity.launch(
                    ReserveOrderDetailFragment.Source.ORDER_SELECTOR.ordinal,
                    null,
                    result.orderID
                )
            }

            // This callback and the two below post the same result dialog wired to dialogListener,
            // so confirming it requests again after a failed grab.
            override fun onLiveStriveSucceeded(result: SelectableOrderGrabResult) {
                hideLoading()
                _toastMessage.postValue(
                    ViewEvent(1, OrderSelectorCallbacks.buildGrabFailDialogWithResult(1, sessionId, result, dialogListener))
                )
            }

            override fun onLiveOrderStrived(result: SelectableOrderGrabResult) {
                hideLoading()
                _toastMessage.postValue(
                    ViewEvent(1, OrderSelectorCallbacks.buildGrabFailDialogWithResult(1, sessionId, result, dialogListener))
                )
            }

            override fun onLiveOrderCanceled(result: SelectableOrderGrabResult) {
                hideLoading()
                _toastMessage.postValue(
                    ViewEvent(1, OrderSelectorCallbacks.buildGrabFailDialogWithResult(1, sessionId, result, dialogListener))
                )
            }

            // The onLive* variants change neither the refresh state nor requesting, because the
            // list request itself succeeded.
            override fun onLiveDisabled(reqEnv: RequestEnv, disallowInfo: OrderSelectorDisableInfo) {
                hideLoading()
                countDownTimer?.cancel()
                _pageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.DISALLOW, disallowInfo))
            }

            // Switches the tab record to 2 and passes the status to the page without changing the
            // page type.
            override fun onLiveOnlineStatusError(
                reqEnv: RequestEnv,
                interceptInfo: OnlineStateServiceProvider.SetOnlineStatusResponse
            ) {
                hideLoading()
                setOrderTab(2)
                _onlineStatus.postValue(interceptInfo)
            }

            // Cancels the countdown and shows the grab-time over-speeding page with the intercept
            // info.
            override fun onLiveOverSpeeding(reqEnv: RequestEnv, speedInterceptInfo: OrderSelectorSpeedInterceptInfo) {
                hideLoading()
                countDownTimer?.cancel()
                _pageType.postValue(
                    OrderSelectorPageType(OrderSelectorPageType.Type.OVER_SPEEDING_ON_GRAB_ORDER, speedInterceptInfo)
                )
            }

            override fun onLiveSpeedIntercepted(
                reqEnv: RequestEnv,
                speedInterceptInfo: OrderSelectorSpeedInterceptInfo
            ) {
                hideLoading()
                countDownTimer?.cancel()
                _pageType.postValue(
                    OrderSelectorPageType(OrderSelectorPageType.Type.SPEED_ACQUIRE_FAILED, speedInterceptInfo)
                )
            }
        }
    )

    /**
     * Filled by onItemUpdated and handed to startCountdown.
     */
    private val autoRefreshState = AutoRefreshState()

    // 倒计时结束后，页面可见则自动刷新，否则等页面可见时再刷新
    private val timerCallback = object : SelectorDescription() {
        override fun onFinish() {
            // Reads the bound owner's current state when the countdown ends, so it depends on
            // bindLifecycle having run.
            if (mLifeCycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                autoRefresh()
            } else {
                markPendingRefresh()
            }
        }

        override fun onTick(millisUntilFinished: Long) {}
    }

    /*---------------------消息处理---------------------*/
    private val cancelConsumer by lazy { LiveOrderCancelWatcher(_strivedOrder, this) }

    /*-------------------- 外部设置 --------------------*/

    private var sortType: Int? = null
    /**
     * Stored by setRoute and pushed to the request manager only in reload, so a new route takes
     * effect on the next reload.
     */
    private var route: Route? = null
    /**
     * startPoi and endPoi are likewise pushed only in reload, through requestManager.setPois.
     */
    private var startPoi: MapServiceProvider.Poi? = null
    private var endPoi: MapServiceProvider.Poi? = null
    
    /**
     * keyword and cityName are applied as a filter only by refreshSearch and refreshWithSearch,
     * not by reload.
     */
    private var keyword: String? = null
    private var cityName: String? = null

    /**
     * Holds -1 until setOrderTab runs; onPageResumed sends it with each resume tracking call.
     */
    private var touchHandler: Int = -1

    /** The tab type set by setOrderTab, as the tracking calls name the scene. */
    fun trackScene(): Int = touchHandler

    /**
     * Java callers see this setter as updateDialogInfo.
     */
    @JvmName("updateDialogInfo") fun setDialogInfo(dialogInfo: DialogServiceProvider.DialogInfo?) {
        this.dialogInfo = dialogInfo
    }
    
    /**
     * Java callers see this getter as currentDialogInfo.
     */
    @JvmName("currentDialogInfo") fun getDialogInfo(): DialogServiceProvider.DialogInfo? {
        return dialogInfo
    }
    
    fun setPendingDialogInfo(dialogInfo: DialogServiceProvider.DialogInfo?) {
        this.pendingDialogInfo = dialogInfo
    }
    
    fun getPendingDialogInfo(): DialogServiceProvider.DialogInfo? {
        return pendingDialogInfo
    }


    /**
     * Besides outside callers, resetState and most fetch callbacks reset the flag to false.
     */
    fun setRequesting(requesting: Boolean) {
        this.requesting = requesting
    }

    fun isRequesting(): Boolean {
        return requesting
    }
    
    /**
     * Stored only; reload passes it to the request manager.
     */
    fun setSortType(sortType: Int) {
        this.sortType = sortType
    }

    fun setRoute(route: Route?) {
        this.route = route
    }

    fun setPois(startPoi: MapServiceProvider.Poi?, endPoi: MapServiceProvider.Poi?) {
        this.startPoi = startPoi
        this.endPoi = endPoi
    }

    /**
     * Stored only; takes effect when refreshSearch or refreshWithSearch runs.
     */
    fun setSearchParams(keyword: String?, cityName: String?) {
        this.keyword = keyword
        this.cityName = cityName
    }

    /*-------------------- 初始化 --------------------*/
    fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        // Removes this observer from a previously bound owner, so only one owner's ON_START and
        // ON_RESUME reach this class. The request manager is attached to the new owner as well.
        if (this::mLifeCycleOwner.isInitialized) {
            mLifeCycleOwner.lifecycle.removeObserver(this)
        }
        lifecycleOwner.lifecycle.addObserver(this)
        requestManager.attachLifecycle(lifecycleOwner)
        mLifeCycleOwner = lifecycleOwner

        // Sets both flags on the existing sort state object in place, without posting it.
        _sortState.value?.apply {
            isListDirty = true
            isSelectChanged = true
        }
    }
    
    /** The page's first load: the first-in request hands the route and pois on to the list request. */
    fun startLoading() = reload(true)

    /**
     * Clears state before the request so nothing stale shows. It then registers the cancel
     * listener and pushes the sort type, route and pois into the request manager before the
     * pull-to-refresh (the first-in request for the page's first load).
     */
    fun reload(firstIn: Boolean = false) {
        // 重置状态
        resetState()
        // 设置监听消息
        OrderServingService.getInstance().cancelProcessor.addListener(cancelConsumer)
        requestManager.setSortType(sortType)
        requestManager.setRoute(route)
        requestManager.setPois(startPoi, endPoi)
        // Only the first load sends the first-in request; every other reload sends a
        // pull-to-refresh request.
        if (firstIn) requestManager.requestOnFirstIn() else requestManager.requestOnPullToRefresh()
    }

    private fun resetState() {
        // Uses setValue rather than postValue, so it takes effect at once and must run on the main
        // thread.
        _pageType.value = OrderSelectorPageType(OrderSelectorPageType.Type.NONE)
        _sortState.value = null
        _searchSettings.value = null
        _routeList.value = null
        _orderList.value = null
        _editSettings.value = null
        // Starts the route status at -1, the same value the failure callbacks write.
        _currentRoute.value = ReserveOrderListResponse.CurrentRouteInfo.StatusInfo(-1)
        _refreshState.value = null
        pendingDialogInfo = null
        dialogInfo = null
        requesting = false
    }

    /*-------------------- search --------------------*/
    fun refreshSearch() {
        // Applies the stored keyword and city, then refreshes as a pull-to-refresh.
        // refreshWithSearch applies the same filter but sends a sort-type-changed request.
        requestManager.setFilter(keyword, cityName)
        requestManager.requestOnPullToRefresh()
    }

    fun loadMore() {
        // Asks for the next page; the reply is merged by onItemUpdated into the list already
        // shown.
        requestManager.requestOnLoadMore()
    }

    fun loadMoreManually() {
        val cheatModel = SelectorBroadOrder(touchRecorder)
        // Differs from loadMore only by a fresh SelectorBroadOrder with scene 4.
        cheatModel.operateType = 4
        requestManager.requestOnLoadMore(cheatModel)
    }

    fun refreshOnStart() {
        // Public path to an auto refresh, used by onOrderCancelled while the page is at least
        // STARTED.
        requestManager.requestOnAutoRefresh()
    }

    fun refreshWithSearch() {
        requestManager.setFilter(keyword, cityName)
        requestManager.requestOnSortTypeChanged()
    }

    fun onItemSelected(item: OrderSelectorSortType, position: Int) {
        // Requires sortState to be set, since !! throws when no reply has carried sort types yet.
        // The selection is changed in place and posted before the request goes out with
        // item.value.
        _sortState.postValue(_sortState.value!!.apply {
            select(item)
        })
        requestManager.requestOnSortTypeChanged(item.value)
    }

    fun updatePoi(poi: MapServiceProvider.Poi, isStart: Boolean) {
        // Edits the current settings object in place, or a new one when none exists, then sets it
        // and requests again.
        val settings = _searchSettings.value ?: ReserveOrderListResponse.ExtraInfo.SearchSettings()
        if (isStart) {
            settings.fromPoi = poi
        } else {
            settings.toPoi = poi
        }
        _searchSettings.value = settings
        requestManager.requestOnSortTypeChanged()
    }

    /**
     * Clears only the chosen end. For example, clearing the start keeps toPoi, sets fromPoi to
     * null and posts the settings before requesting again.
     */
    fun clearPoi(isStart: Boolean) {
        val settings = _searchSettings.value ?: ReserveOrderListResponse.ExtraInfo.SearchSettings()
        if (isStart) {
            settings.fromPoi = null
        } else {
            settings.toPoi = null
        }
        _searchSettings.postValue(settings)
        requestManager.requestOnSortTypeChanged()
    }

    fun updateDepartureTime(ymd: YearMonthDay, h: Hour, m: Minute) {
        // When there are no settings, a new object is set, and the departure time is then
        // applied to that same instance.
        var settings = _searchSettings.value
        if (settings == null) {
            settings = ReserveOrderListResponse.ExtraInfo.SearchSettings()
            _searchSettings.value = settings
        }
        // Applies the chosen date, hour and minute to the settings instance that
        // searchSettingsProvider returns.
        OrderSelectorCallbacks.applyTimeToSettings(settings, ymd, h, m)
        requestManager.requestOnSortTypeChanged()
    }

    private fun autoRefresh() {
        requestManager.requestOnAutoRefresh()
    }

    private fun onDialogConfirm() {
        // Reached only through dialogListener after a confirm click.
        requestManager.requestOnGrabFailed()
    }

    fun refreshOnTouch(manual: Boolean) {
        // Passes the manual flag on to the request manager unchanged.
        requestManager.requestOnTouch(manual)
    }

    fun cancelRequest() {
        // Cancels the fetch in the request manager; onCleared does the same.
        requestManager.cancelFetch()
    }

    fun markPendingRefresh() {
        // Consumed by onPageStarted. It is cleared only by onItemRefresh, once a non-load-more
        // request reports back.
        pendingRefresh = true
    }

    fun onTouchEvent(ev: MotionEvent) {
        // Overwrites the shared recorder with each event, so the next request carries the latest
        // touch.
        touchRecorder.fromMotionEvent(ev)
    }

    /*-------------------- 倒计时 --------------------*/
    fun startCountdown(state: AutoRefreshState) {
        // Cancels any running countdown first, so no more than one countdown is held in
        // countDownTimer.
        stopRefresh()
        
        // Start
        val countDownMills = state.interval
        // The shared callback carries the tag of the latest state started.
        timerCallback.desc = state.tag
        val timer = RestartableCountDownTimer(countDownMills, timerCallback)
        timer.start()
        countDownTimer = timer
    }
    
    private fun stopRefresh() = countDownTimer?.cancel()

    private fun showLoading(text: String) {
        // Relies on the initial non-null holder, so the same holder is changed and posted again on
        // each call.
        _loadingState.postValue(_loadingState.value!!.apply {
            showing = true
            message = text
        })
    }

    private fun hideLoading() {
        _loadingState.postValue(_loadingState.value!!.apply {
            showing = false
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onPageStarted() {
        // Refreshes when the countdown finished or an order was cancelled while the page was below
        // STARTED.
        if (pendingRefresh) {
            autoRefresh()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onPageResumed() {
        // Tracks the reserve tab with the session and the tab type last set by setOrderTab.
        OrderSelectorTracking.trackPage(OrderSelectorConstants.OrderTabType.RESERVE.code, sessionId, touchHandler)
    }

    fun setOrderTab(type: Int) {
        touchHandler = type
        // Records the tab type, then tracks with the current requesting flag.
        OrderSelectorTracking.trackPage(1, sessionId, type, isRequesting())
    }

    override fun onCleared() {
        // Stops the countdown and the fetch first, so neither calls back into this view model
        // after clearing. It then detaches from the owner and the cancel processor.
        stopRefresh()
        requestManager.cancelFetch()
        if (this::mLifeCycleOwner.isInitialized) {
            mLifeCycleOwner.lifecycle.removeObserver(this)
        }
        OrderServingService.getInstance().cancelProcessor.removeListener(cancelConsumer)
        super.onCleared()
    }
    
    
    /**
     * Set by markPendingRefresh, read at ON_START and cleared in onItemRefresh.
     */
    private var pendingRefresh = false
    override fun onOrderCancelled(oid: String, fromProtocol: Boolean) {
        // Refreshes at once while the page is at least STARTED; otherwise it defers the refresh
        // until ON_START.
        if (mLifeCycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            refreshOnStart()
        } else {
            markPendingRefresh()
        }
    }

    fun grabOrder(position: Int, order: ReserveOrderListResponse.ReserveOrder, cheatModel: SelectorBroadOrder) {
        // Hands the order and its touch model to the request manager; the outcome arrives through
        // grabOrderCallback.
        requestManager.grabOrder(order, cheatModel)
    }

    /**
     * Read again from the request manager on each access; the tracking and dialog builders here
     * use it.
     */
    override val sessionId: String get() = requestManager.getSessionId()

    /**
     * The type is 1 for dialogs built from grab results and 2 for dialog info passed on as it came
     * from onGrabDialog.
     */
    class ViewEvent(val type: Int, val data: Any?) {
        companion object
    }

}
