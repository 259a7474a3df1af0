/*
 * Loads a registration guide page through a RequestManager and exposes the result as LiveData:
 * page type, toast message and search settings. bindLifecycle must come first, because it stores
 * the lifecycle that the countdown reads and it starts the first request. The request callback
 * turns each outcome into a page type. On success it can also start a countdown from the server's
 * auto-refresh duration. When the countdown ends, it refreshes at once if the lifecycle is at
 * least STARTED; otherwise it sets needsRefresh, which refreshIfPending acts on later. POI edits
 * change the current settings and reload, and onCleared stops the timer and releases the manager.
 */
package com.zenvinia.driver.register

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.didi.sdk.util.collection.CollectionUtil
import com.zenvinia.driver.broadorder.model.TouchTracker
import com.zenvinia.driver.carstatus.model.SetOnlineStatusResponse
import com.zenvinia.driver.orderselector.model.AutoRefreshState
import com.zenvinia.driver.orderselector.model.CheatConfig
import com.zenvinia.driver.orderselector.model.OrderSelectorDisableInfo
import com.zenvinia.driver.orderselector.model.OrderSelectorPageType
import com.zenvinia.driver.orderselector.model.OrderSelectorSpeedInterceptInfo
import com.zenvinia.driver.orderselector.model.Poi
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse
import com.zenvinia.driver.orderselector.model.RequestEnv
import com.zenvinia.driver.orderselector.view.list.OrderListCallback
import com.zenvinia.driver.psg.biz.model.ActivityInfo
import com.zenvinia.driver.psg.biz.model.RegisterGuideResponse
import com.zenvinia.driver.util.StringUtils

class RegisterGuideViewModel : ViewModel(), LifecycleObserver {

    private val mutablePageType = MutableLiveData<OrderSelectorPageType>()

    val pageType: LiveData<OrderSelectorPageType> = mutablePageType

    private val mutableMessage = MutableLiveData<String>()
    val message: LiveData<String> = mutableMessage

    private val mutableSearchSettings = MutableLiveData<ReserveOrderListResponse.ExtraInfo.SearchSettings>()

    var searchSettings: LiveData<ReserveOrderListResponse.ExtraInfo.SearchSettings> = mutableSearchSettings
        private set

    /**
     * Each call of the first supplier wraps this same tracker instance in a new CheatConfig.
     */
    private val broadOrderCache = TouchTracker()

    // 请求订单列表的处理逻辑
    private val requestManager = RequestManager(
        null,
        { CheatConfig(broadOrderCache) },
        { 0 },
        { mutableSearchSettings.value },
        object : OrderListCallback<RegisterGuideResponse.GuideData> {
            override fun onRequestStart(reqEnv: RequestEnv) {
                // do nothing
            }

            override fun onNetError(reqEnv: RequestEnv) {
                // A network failure shows the NET_ERROR page and stops any running countdown, so
                // no auto-refresh runs while the error is shown.
                mutablePageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.NET_ERROR))
                cancelTimer()
            }

            override fun onRequestError(reqEnv: RequestEnv) {
                cancelTimer()
            }

            override fun onRequestReset(reqEnv: RequestEnv) {
                cancelTimer()
                // The timer is cancelled before the DEFAULT page is posted, so a stale countdown
                // cannot refresh the reset page.
                mutablePageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.DEFAULT, true))
            }

            override fun onRequestSuccess(reqEnv: RequestEnv, pageInfo: RegisterGuideResponse.GuideData) {
                val extraInfo = pageInfo.orderInfo?.extraInfo
                handleAutoRefresh(reqEnv, extraInfo)
                val searchSettings = pageInfo.orderInfo?.extraInfo?.searchSettings
                updateSearchSettings(reqEnv, searchSettings)
                // When activityInfo is missing, an empty one is created so the header background
                // URL is always carried. The page info is changed in place before it is posted.
                val activityInfo = pageInfo.activityInfo ?: ActivityInfo()
                activityInfo.pageHeaderBgUrl = pageInfo.pageHeaderBgUrl
                pageInfo.activityInfo = activityInfo
                postPageType(reqEnv, pageInfo)
            }

            override fun onOnlineStatusIntercept(reqEnv: RequestEnv, interceptInfo: SetOnlineStatusResponse) {
                // do nothing
            }

            private fun handleAutoRefresh(reqEnv: RequestEnv, extraInfo: ReserveOrderListResponse.ExtraInfo?) {
                // The countdown starts only for a positive duration, and the check also ensures
                // extraInfo is non-null for the !! below. For example, 30 seconds becomes
                // durationMillis 30000. A missing value or 0 leaves any running timer alone, and
                // status is set to 2 only on this path.
                if ((extraInfo?.autoRefreshDurationInSeconds ?: 0L) > 0L) {
                    selectorState.status = 2
                    selectorState.durationMillis = extraInfo!!.autoRefreshDurationInSeconds * 1000L
                    startCountDown(selectorState)
                }
            }

            private fun updateSearchSettings(reqEnv: RequestEnv, settings: ReserveOrderListResponse.ExtraInfo.SearchSettings?) {
                // value holds the last applied value and not a pending postValue, so an equal
                // settings object is not posted again.
                if (mutableSearchSettings.value != settings) {
                    mutableSearchSettings.postValue(settings)
                }
                // The toast is posted on every success that carries tipsToast, even when the
                // settings did not change.
                if (!StringUtils.isEmpty(settings?.tipsToast)) {
                    mutableMessage.postValue(settings?.tipsToast)
                }
            }


            private fun postPageType(reqEnv: RequestEnv, pageInfo: RegisterGuideResponse.GuideData) {
                if (CollectionUtil.isEmpty(pageInfo.orderInfo?.orderList)) {
                    mutablePageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.EMPTY_ORDER_LIST, pageInfo))
                } else {
                    mutablePageType.postValue(OrderSelectorPageType(OrderSelectorPageType.Type.ORDER_LIST, pageInfo))
                }
            }

            override fun onSpeedInterceptUpdate(reqEnv: RequestEnv, speedInterceptInfo: OrderSelectorSpeedInterceptInfo) {
                // do nothing
            }

            override fun onDisallow(reqEnv: RequestEnv, disallowInfo: OrderSelectorDisableInfo) {
                // do nothing
            }

            override fun onSpeedIntercept(reqEnv: RequestEnv, speedInterceptInfo: OrderSelectorSpeedInterceptInfo) {
                // do nothing
            }

        },
    )

    // 轮询的相关逻辑
    private val selectorState = AutoRefreshState()

    /**
     * This is null until bindLifecycle runs, and the countdown treats a null lifecycle as not
     * started.
     */
    private var lifecycle: Lifecycle? = null

    private var countDownTimer: CountDownTask? = null

    // 是否有待执行的刷新
    private var needsRefresh = false

    private var lastRequestId: Int = -1

    /**
     * The lifecycle must be bound before startRequest, because a countdown started by the first
     * response reads it.
     */
    fun bindLifecycle(owner: LifecycleOwner) {
        lifecycle = owner.lifecycle
        requestManager.bindLifecycle(owner)
        requestManager.startRequest()
    }

    fun updatePoi(poi: Poi, from: Boolean) {
        // When settings already exist, that same object is changed in place and posted again.
        // needsRefresh is cleared because the reload replaces any pending refresh.
        val searchSettings = mutableSearchSettings.value ?: ReserveOrderListResponse.ExtraInfo.SearchSettings()
        if (from) {
            searchSettings.fromPoi = poi
        } else {
            searchSettings.toPoi = poi
        }
        mutableSearchSettings.postValue(searchSettings)
        needsRefresh = false
        requestManager.reload()
    }

    /**
     * This mirrors updatePoi: it clears one end of the route and reloads.
     */
    fun clearPoi(from: Boolean) {
        val searchSettings = mutableSearchSettings.value ?: ReserveOrderListResponse.ExtraInfo.SearchSettings()
        if (from) {
            searchSettings.fromPoi = null
        } else {
            searchSettings.toPoi = null
        }
        mutableSearchSettings.postValue(searchSettings)
        needsRefresh = false
        requestManager.reload()
    }

    /**
     * This acts only after markPending, or after a countdown that finished while the lifecycle was
     * below STARTED.
     */
    fun refreshIfPending() {
        if (needsRefresh) {
            refreshNow()
        }
    }

    fun markPending() {
        needsRefresh = true
    }

    private fun refreshNow() {
        needsRefresh = false
        requestManager.refresh()
    }

    fun fetchOrders(showLoading: Boolean) {
        needsRefresh = false
        requestManager.fetch(showLoading)
    }

    /**
     * The previous timer is cancelled first, so this class runs only one countdown at a time. The
     * interval goes to a setInterval that does nothing here.
     */
    fun startCountDown(selectorState: AutoRefreshState) {
        cancelTimer()
        val duration: Long = selectorState.durationMillis
        countDownCallback.setInterval(selectorState.intervalMillis)
        countDownTimer = CountDownTask(duration, countDownCallback)
        countDownTimer!!.start()
    }

    private fun cancelTimer() {
        countDownTimer?.cancel()
    }

    private val countDownCallback: CountDownCallback = object : CountDownCallback() {
        override fun onFinish() {
            // While the owner is below STARTED, the refresh is deferred by setting the flag
            // instead of refreshing.
            val state = lifecycle?.currentState
            if (state?.isAtLeast(Lifecycle.State.STARTED) == true) {
                refreshNow()
            } else {
                needsRefresh = true
            }
        }

        override fun setInterval(millis: Long) {
            // do nothing
        }
    }

    /**
     * The timer is stopped before the manager is released, so a countdown that ends now finds no
     * timer left to call refresh.
     */
    override fun onCleared() {
        cancelTimer()
        requestManager.release()
        super.onCleared()
    }

}
