/*
 * Drives a registration-guide order page: a request manager loads pages of RegisterGuideResponse
 * data, and its listener turns each result into LiveData for the page type, a toast message and
 * the current search settings. bindLifecycle must be called first, because it stores the lifecycle
 * and starts the first load. A response carrying a positive auto-refresh duration starts a
 * countdown; when it ends, the page refreshes at once if the lifecycle is at least STARTED,
 * otherwise it sets refreshPending for refreshIfPending to act on later. Poi changes edit the
 * shared search settings and reload.
 */
package com.didi.sdk.business.register_guide

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.didi.sdk.business.api.MapServiceProvider
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.business.broadorder.model.TapPointInfo as BroadOrderState
import com.didi.sdk.business.orderselector.model.OrderSelectorDisableInfo
import com.didi.sdk.business.orderselector.model.OrderSelectorPageType
import com.didi.sdk.business.orderselector.model.SelectorBroadOrder as OrderSelectorRequestManager
import com.didi.sdk.business.orderselector.model.OrderSelectorSpeedInterceptInfo
import com.didi.sdk.business.orderselector.model.AutoRefreshState as OrderSelectorState
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse
import com.didi.sdk.business.orderselector.model.RequestEnv
import com.didi.sdk.business.orderselector.view.list.OrderListCallback as OrderListListener
import com.didi.sdk.business.register_guide.model.ActivityInfo
import com.didi.sdk.business.register_guide.model.RegisterGuideResponse
import com.didi.sdk.tools.utils.StringUtils
import com.didi.sdk.util.collection.CollectionUtils

class RegisterGuideViewModel : ViewModel(), LifecycleObserver {

    /**
     * Set by bindLifecycle; while null, a finished countdown only sets refreshPending.
     */
    private var lifecycle: Lifecycle? = null
    private val pageType: MutableLiveData<OrderSelectorPageType>
    val pageTypeData: LiveData<OrderSelectorPageType>
    private val messageLiveData = MutableLiveData<String>()
    val messageData: LiveData<String>
        get() = messageLiveData
    private val searchSettingsLiveData = MutableLiveData<ReserveOrderListResponse.ExtraInfo.SearchSettings>()
    var searchSettingsData: LiveData<ReserveOrderListResponse.ExtraInfo.SearchSettings> = searchSettingsLiveData
        private set
    private val broadOrderState = BroadOrderState()
    /**
     * Set when a refresh was due but the page was not visible; cleared by every call that issues a
     * new request.
     */
    private var refreshPending = false
    /**
     * Property initializers and the init block run in declaration order, so this listener reads
     * orderSelectorState and pageType, which are assigned further down, only when a callback
     * fires.
     */
    private val requestManager: RequestManager<RegisterGuideResponse.ResponseData> = RequestManager(
            requestManagerProvider = {
                OrderSelectorRequestManager(broadOrderState)
            },
            requestIntervalProvider = { 0 },
            reloadingFilter = {
                searchSettingsLiveData.value
            },
            requestListener = object : OrderListListener<RegisterGuideResponse.ResponseData> {
                override fun onItemExpired(reqEnv: RequestEnv) {
                    // Expiry shows the network-error page and stops any pending auto-refresh.
                    pageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.NET_ERROR))
                    cancelCountdown()
                }

                override fun onItemRemoved(reqEnv: RequestEnv) {
                    cancelCountdown()
                }

                // Gives the page a non-null activityInfo that carries the header background url,
                // then chooses the page type from the order list.
                override fun onItemUpdated(reqEnv: RequestEnv, pageInfo: RegisterGuideResponse.ResponseData) {
                    updateExtraInfo(reqEnv, pageInfo.orderInfo?.extraInfo)
                    updateSearchSettings(reqEnv, pageInfo.orderInfo?.extraInfo?.searchSettings)
                    val activityInfo = pageInfo.activityInfo ?: ActivityInfo()
                    activityInfo.pageHeaderBgUrl = pageInfo.pageHeaderBgUrl
                    pageInfo.activityInfo = activityInfo
                    updatePageType(reqEnv, pageInfo)
                }

                // For example, autoRefreshDurationInSeconds = 30 sets type 2 and interval 30 and
                // restarts the countdown; a null or zero value leaves any running countdown
                // untouched.
                private fun updateExtraInfo(reqEnv: RequestEnv, extraInfo: ReserveOrderListResponse.ExtraInfo?) {
                    val countdownSeconds = extraInfo?.autoRefreshDurationInSeconds ?: 0L
                    if (countdownSeconds > 0) {
                        val orderSelectorState = orderSelectorState
                        orderSelectorState.type = 2
                        orderSelectorState.interval = extraInfo!!.autoRefreshDurationInSeconds
                        startCountdown(orderSelectorState)
                    }
                }

                private fun updateSearchSettings(reqEnv: RequestEnv, searchSettings: ReserveOrderListResponse.ExtraInfo.SearchSettings?) {
                    // Posts only when the new settings differ by equals, which avoids waking
                    // observers for an unchanged value; a null value is posted when the old one
                    // was non-null.
                    searchSettingsLiveData.takeIf { it.value != searchSettings }?.postValue(searchSettings)
                    // A toast is posted only when tipsToast is non-empty.
                    messageLiveData.takeIf { !StringUtils.isEmpty(searchSettings?.tipsToast) }?.postValue(searchSettings?.tipsToast)
                }

                private fun updatePageType(reqEnv: RequestEnv, pageInfo: RegisterGuideResponse.ResponseData) {
                    // A null orderInfo or a null or empty orderList both give EMPTY_ORDER_LIST.
                    if (CollectionUtils.isEmpty(pageInfo.orderInfo?.orderList)) {
                        pageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.EMPTY_ORDER_LIST, pageInfo))
                    } else {
                        pageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.ORDER_LIST, pageInfo))
                    }
                }

                override fun onItemShown(reqEnv: RequestEnv) {
                    cancelCountdown()
                    // Cancels auto-refresh and shows the default page type, passing true.
                    pageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.DEFAULT, true))
                }

                override fun onOnlineStatusSet(reqEnv: RequestEnv, interceptInfo: OnlineStateServiceProvider.SetOnlineStatusResponse) {}
                override fun onItemRefresh(reqEnv: RequestEnv) {}
                override fun onOrderDisabled(reqEnv: RequestEnv, disallowInfo: OrderSelectorDisableInfo?) {}
                override fun onSpeedIntercepted(reqEnv: RequestEnv, speedInterceptInfo: OrderSelectorSpeedInterceptInfo) {}
                override fun onSpeedInterceptCleared(reqEnv: RequestEnv, speedInterceptInfo: OrderSelectorSpeedInterceptInfo) {}
            })

    private val orderSelectorState = OrderSelectorState()
    private var countdownTimer: CountdownTimer? = null
    private val countdownCallback: Countdown = object : Countdown() {
        override fun onFinish() {
            // A null lifecycle or null state counts as not started, so the refresh is deferred
            // instead of run.
            if (lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) != true) {
                refreshPending = true
            } else {
                stopRequests()
            }
        }

        override fun onTick(remaining: Long) {}
    }
    /**
     * Starts at -1.
     */
    private var pageIndex = -1

    fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        lifecycle = lifecycleOwner.lifecycle
        requestManager.bindLifecycle(lifecycleOwner)
        // The first load is started here, not in the constructor.
        requestManager.startLoad()
    }

    /**
     * setValue is used here, so this must run on the main thread; isDepart true writes fromPoi,
     * false writes toPoi.
     */
    fun updatePoi(poi: MapServiceProvider.Poi, isDepart: Boolean) {
        // This mutates the SearchSettings instance already held by the LiveData and then sets
        // that same object again.
        val searchSettings: ReserveOrderListResponse.ExtraInfo.SearchSettings =
                this.searchSettingsLiveData.value ?: ReserveOrderListResponse.ExtraInfo.SearchSettings()
        if (isDepart) {
            searchSettings.fromPoi = poi
        } else {
            searchSettings.toPoi = poi
        }
        // Setting the same instance again still notifies observers.
        this.searchSettingsLiveData.value = searchSettings
        refreshPending = false
        requestManager.reload()
    }

    /**
     * Clears one end of the route, like updatePoi, but publishes with postValue, so observers see
     * the change only after the main thread handles it.
     */
    fun resetPoi(isDepart: Boolean) {
        val searchSettings: ReserveOrderListResponse.ExtraInfo.SearchSettings =
                this.searchSettingsLiveData.value ?: ReserveOrderListResponse.ExtraInfo.SearchSettings()
        if (isDepart) {
            searchSettings.fromPoi = null
        } else {
            searchSettings.toPoi = null
        }
        this.searchSettingsLiveData.postValue(searchSettings)
        refreshPending = false
        requestManager.reload()
    }

    /**
     * Called when the page becomes visible again, so that a countdown which ended while hidden
     * still triggers its refresh.
     */
    fun refreshIfPending() {
        if (refreshPending) {
            stopRequests()
        }
    }

    fun markRefreshPending() {
        this.refreshPending = true
    }

    /**
     * Clears the pending flag and asks the request manager to refresh.
     */
    private fun stopRequests() {
        refreshPending = false
        requestManager.refresh()
    }

    /**
     * Clears the pending flag and loads orders, passing gray to the request manager.
     */
    fun reloadOrders(gray: Boolean) {
        refreshPending = false
        requestManager.loadOrders(gray)
    }

    /**
     * Cancels any running timer before creating a new one, so at most one timer held here runs at
     * a time; the callback takes the state's type.
     */
    fun startCountdown(orderSelectorState: OrderSelectorState) {
        cancelCountdown()
        val d = orderSelectorState.interval
        countdownCallback.type = orderSelectorState.type
        countdownTimer = CountdownTimer(d, countdownCallback)
        countdownTimer?.start()
    }

    private fun cancelCountdown() {
        countdownTimer?.cancel()
    }

    /**
     * Stops the timer before releasing the request manager, so no callback runs against a released
     * manager.
     */
    override fun onCleared() {
        cancelCountdown()
        requestManager.release()
        super.onCleared()
    }

    /**
     * Delegates to the request manager.
     */
    fun getRequestKey(): String {
        return requestManager.getRequestKey()
    }

    init {
        pageType = MutableLiveData()
        pageTypeData = pageType
    }
}
