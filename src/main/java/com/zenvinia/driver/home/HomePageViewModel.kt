/*
 * Drives a home screen's item list. It asks HomePageManager for data sections chosen by bit flags,
 * takes the results through onHomeInfo, caches each section and rebuilds one ordered list that is
 * published through LiveData. startHomeLoad asks for the menu first and, if no location is known
 * yet, waits for a fix before activating the page. A response whose flags equal exactly FLAG_MENU
 * makes onlineStateChanged request the remaining sections, chosen by permission and online state.
 * Several sections schedule their own repeat on the main thread, using intervals from the server,
 * and onCleared unregisters every callback and cancels those pending repeats.
 */
package com.zenvinia.driver.home

import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.didi.sdk.business.api.AppContext
import com.didi.sdk.business.api.ConfigManager
import com.didi.sdk.business.api.EventService
import com.didi.sdk.business.api.LocationService
import com.didi.sdk.business.api.OnlineStateManager
import com.didi.sdk.business.api.PopupManager
import com.didi.sdk.business.api.UserInfoProvider
import com.didi.sdk.business.api.callback.ServiceProxy
import com.didi.sdk.business.view.BaseRawActivity
import com.didi.sdk.tools.utils.ThreadUtils
import com.didichuxing.apollo.sdk.ApolloSwitch
import com.zenvinia.driver.home.HomePageManager.FLAG_BRONZE_DOOR
import com.zenvinia.driver.home.HomePageManager.FLAG_DIVERSION
import com.zenvinia.driver.home.HomePageManager.FLAG_DYNAMIC_PRICE
import com.zenvinia.driver.home.HomePageManager.FLAG_HEAT_MAP
import com.zenvinia.driver.home.HomePageManager.FLAG_MENU
import com.zenvinia.driver.home.HomePageManager.FLAG_MENU_HIDDEN
import com.zenvinia.driver.home.HomePageManager.FLAG_MESSAGES
import com.zenvinia.driver.home.HomePageManager.FLAG_PLATFORM_RULES
import com.zenvinia.driver.home.HomePageManager.FLAG_REWARD
import com.zenvinia.driver.home.HomePageManager.FLAG_WAIT_SUBSIDY
import com.zenvinia.driver.home.banner.PopupBannerManager
import com.zenvinia.driver.home.component.mainview.HomeListAdapter.HomeListItem
import com.zenvinia.driver.home.model.HomePageData
import com.zenvinia.driver.home.model.HomePageData.BannerInfo
import com.zenvinia.driver.home.model.HomePageData.HeaderInfo
import com.zenvinia.driver.home.model.HomePageData.RewardInfo
import com.zenvinia.driver.home.model.HomePlatformRules
import com.zenvinia.driver.home.model.HomeRewardInfo.RewardData.CardGroup
import com.zenvinia.driver.home.model.HomeRewardInfo.RewardData.Head
import com.zenvinia.driver.home.model.HomeRewardInfo.RewardData.NewDriverActivity
import com.zenvinia.driver.home.model.HomeRewardInfo.RewardData.NewDriverCommunity
import com.zenvinia.driver.home.model.HomeRewardInfo.RewardData.WebCard
import com.zenvinia.driver.home.model.NIndexMenuResponse.IndexMenuData.TitleInfo
import com.zenvinia.driver.home.model.NIndexMenuResponse.IndexMenuData.TitleMsgBubble
import com.zenvinia.driver.msg.db.HomeMsg
import com.zenvinia.driver.msg.db.HomeMsgDb
import com.zenvinia.driver.msg.db.HomeMsgDb.HomeMsgObserver

/**
 * Registers itself as the manager callback and as a message-database observer in init. It becomes
 * a location listener only while it waits for a first fix.
 */
class HomePageViewModel : ViewModel(), LocationService.Listener, HomePageManager.HomeInfoCallback,
    HomeMsgObserver {
    /**
     * Each private mutable holder is written only inside the main-thread block of onHomeInfo and
     * is exposed read-only. refreshingData is the exception: it is public and mutable, and
     * activateHome resets it to false.
     */
    private val menuItemsData = MutableLiveData<List<TitleInfo>?>()
    val menuItems: LiveData<List<TitleInfo>?> = menuItemsData
    private val loadingState = MutableLiveData(false)
    val loadingLiveData: LiveData<Boolean> = loadingState
    private val bannerItemsData = MutableLiveData<List<HomeListItem>>()
    val bannerItems: LiveData<List<HomeListItem>> = bannerItemsData
    private val titleBubbleData = MutableLiveData<TitleMsgBubble?>()
    val titleBubble: LiveData<TitleMsgBubble?> = titleBubbleData
    val refreshingData = MutableLiveData(false)

    /**
     * A refresher runs once per schedule and re-requests one section. The next run is queued only
     * when a response carrying that flag arrives, so a failed permission check here ends the
     * polling loop.
     */
    private val tripRefresher = Runnable {
        if (hasDriverPermission()) {
            dispatchState(FLAG_HEAT_MAP)
        }
    }

    private val dynamicPriceRefresher = Runnable {
        if (hasDriverPermission()) {
            dispatchState(FLAG_DYNAMIC_PRICE)
        }
    }

    private val diversionRefresher = Runnable {
        if (hasDriverPermission()) {
            dispatchState(FLAG_DIVERSION)
        }
    }

    /**
     * Waiting subsidy is also polled only while the driver is online, so going offline ends this
     * loop.
     */
    private val subsidyRefresher = Runnable {
        if (hasDriverPermission() && OnlineStateManager.getInstance().isOnline()) {
            dispatchState(FLAG_WAIT_SUBSIDY)
        }
    }

    /**
     * Each cached section is replaced only when a response carries its flag. Sections missing from
     * a response keep their previous values in buildItemList.
     */
    private var tripCard: HeaderInfo? = null
    private var driverRewardCards: NewDriverActivity? = null
    private var secondaryRewardCards: NewDriverCommunity? = null
    private var homeMessages: List<HomeMsg>? = null
    private var operationCard: BannerInfo? = null
    private var rewardCardList: List<WebCard>? = null
    private var rewardInfo: RewardInfo? = null
    private var extraInfo: HomePlatformRules? = null

    /**
     * locationRequested stops the listener from being added twice. pendingLocationState holds the
     * flags to re-request once a fix arrives, where 0 means nothing is pending.
     */
    private var locationRequested = false
    private var pendingLocationState = 0
    private var loaded = false

    val isLoaded: Boolean
        get() = loaded

    /**
     * Records are cleared before message observation starts, so the new session begins empty.
     */
    init {
        HomePageManager.setCallback(this)
        HomePageManager.clearRecords()
        HomeMsgDb.getInstance().addObserver(this)
    }

    /**
     * The location listener is removed even if it was never added. Pending refreshers are
     * cancelled so none can fire after the ViewModel is gone.
     */
    override fun onCleared() {
        AppContext.getInstance().removeListener(this)
        HomePageManager.setCallback(null)
        HomePageManager.clearSession()
        HomeMsgDb.getInstance().removeObserver(this)

        ThreadUtils.removeMainCallbacks(tripRefresher)
        ThreadUtils.removeMainCallbacks(dynamicPriceRefresher)
        ThreadUtils.removeMainCallbacks(diversionRefresher)
        ThreadUtils.removeMainCallbacks(subsidyRefresher)
        super.onCleared()
    }

    /**
     * The menu request always goes out. Without a last location the page stays unloaded, and
     * FLAG_MENU is requested a second time once the fix arrives.
     */
    fun startHomeLoad() {
        HomePageManager.loadHomeData(FLAG_MENU)
        if (AppContext.getInstance().lastLocation() != null) {
            activateHome()
        } else {
            loaded = false
            pendingLocationState = FLAG_MENU
            startLocationListening()
        }
    }

    /**
     * The response for FLAG_MENU_HIDDEN updates the header and menu the same way FLAG_MENU does.
     * It does not trigger the fan-out, because onlineStateChanged needs flags equal to exactly
     * FLAG_MENU.
     */
    fun onPageHidden() {
        HomePageManager.loadHomeData(FLAG_MENU_HIDDEN)
    }

    override fun onHomeInfo(homePage: HomePageData) {
        // Setting LiveData values requires the main thread, so all handling of the response runs
        // there.
        ThreadUtils.repostMain {
            val flags = homePage.sceneFlag
            // Set only when this update already made a fresh copy of the trip card
            var header: HeaderInfo? = null

            if (HomePageManager.hasFlag(flags, FLAG_HEAT_MAP)) {
                // Builds a new HeaderInfo instead of changing the one already held by the
                // published list, then stores it as the current trip card.
                header = HeaderInfo.copyOf(tripCard)
                tripCard = header
                header.setHotMapInfo(homePage.hotMapInfo)
                // The next heat-map refresh uses the interval from the response, or 600000 ms when
                // no hot-map info came back.
                var interval: Long = 600000
                val map = homePage.hotMapInfo
                if (map != null) {
                    interval = map.refreshIntervalMillis
                }
                ThreadUtils.repostMainDelayed(tripRefresher, interval)
            }

            if (HomePageManager.hasFlag(flags, FLAG_WAIT_SUBSIDY)) {
                HomePageManager.setWaitSubsidy(homePage.waitSubsidy)
                val ws = homePage.waitSubsidy
                // The subsidy is re-polled only when the response reports a positive interval. For
                // example, 30000 queues a new request after 30 s; a missing value or 0 stops the
                // loop.
                if ((ws?.getRefreshIntervalMillis() ?: 0L) > 0L) {
                    val interval = homePage.waitSubsidy?.getRefreshIntervalMillis() ?: 600000L
                    ThreadUtils.repostMainDelayed(subsidyRefresher, interval)
                }
            }

            if (HomePageManager.hasFlag(flags, FLAG_BRONZE_DOOR)) {
                HomePageManager.setBronzeDoorItem(homePage.extraInfo)
            }

            // If the heat-map branch already copied the header during this update, that copy is
            // reused, so one object carries both changes.
            if (HomePageManager.hasFlag(flags, FLAG_MENU) || HomePageManager.hasFlag(flags, FLAG_MENU_HIDDEN)) {
                if (header == null) {
                    header = HeaderInfo.copyOf(tripCard)
                    tripCard = header
                }
                val menu = homePage.indexMenu
                header.setDataPanelInfo(menu?.dataInfo)
                header.setDataPanelMoreInfo(menu?.dataMore)
                header.setIntroduceRewardInfo(menu?.introduceRewardInfos)
                menuItemsData.value = menu?.titleInfo
                titleBubbleData.value = menu?.titleMsgBtnBubble

                // The guide is shown when no menu came back or when the menu asks for the set-mode
                // button.
                HomePageManager.setGuideShowing(menu == null || menu.isShowSetModeButton)
                HomePageManager.setMenuItem(menu?.kfInfo)
            }

            if (HomePageManager.hasFlag(flags, FLAG_REWARD)) {
                operationCard = homePage.bannerInfo
                // The reward web cards and the detail cards are kept only while the same Apollo
                // toggle allows them; otherwise both are cleared to null. Each kept card is
                // stamped with the current elapsed-realtime value as its sequenceNo.
                rewardCardList = homePage.rewardList?.takeIf { ApolloSwitch.getToggle(rewardWebSizeKey).isAllowed() }
                    ?.onEach { data ->
                        data.sequenceNo = SystemClock.elapsedRealtime()
                    }
                rewardInfo = homePage.rewardInfo
                driverRewardCards = homePage.rewardDetail?.takeIf {
                    ApolloSwitch.getToggle(rewardWebSizeKey).isAllowed()
                }?.apply {
                    this.cards?.onEach { data ->
                        data.sequenceNo = SystemClock.elapsedRealtime()
                    }
                }
                secondaryRewardCards = homePage.rewardExtra
            }

            if (HomePageManager.hasFlag(flags, FLAG_MESSAGES)) {
                homeMessages = homePage.msgList
            }

            if (HomePageManager.hasFlag(flags, FLAG_DYNAMIC_PRICE)) {
                HomePageManager.setDynamicPriceInfo(homePage.dynamicPriceInfo)
                HomePageManager.setOnlineGuideInfo(homePage.onlineGuideInfo)
                val dynamicPriceInfo = homePage.dynamicPriceInfo
                // The interval comes from the dynamic-price info if present, otherwise from the
                // online guide, otherwise 180000 ms. For example, with no price info and a guide
                // interval of 60000, the next request runs after 60 s.
                val interval = (if (dynamicPriceInfo != null) dynamicPriceInfo.refreshIntervalMillis
                    else homePage.onlineGuideInfo?.refreshIntervalMillis)
                    ?: (180 * 1000).toLong()
                ThreadUtils.repostMainDelayed(dynamicPriceRefresher, interval)
            }

            if (HomePageManager.hasFlag(flags, FLAG_PLATFORM_RULES)) {
                extraInfo = homePage.platformRules
            }

            if (HomePageManager.hasFlag(flags, FLAG_DIVERSION)) {
                HomePageManager.setCyborgDiversionInfo(homePage.diversionInfo)
                // Diversion is re-polled after the interval it reports, or after 180000 ms when it
                // reports none.
                val interval = homePage.diversionInfo?.getRefreshIntervalMillis()
                    ?: (180 * 1000).toLong()
                ThreadUtils.repostMainDelayed(diversionRefresher, interval)
            }

            // The new list is compared by list equality and published only when it differs, which
            // avoids needless observer updates.
            buildItemList().let { newItems ->
                if (bannerItems.value != newItems) {
                    bannerItemsData.value = newItems
                }
            }

           // Runs after every response, but it only acts on a menu-only response.
           onlineStateChanged(flags)
        }
    }

    /**
     * The order is: trip card, messages, main reward header and cards, secondary reward header and
     * cards, the reward block, then platform rules.
     */
    private fun buildItemList(): MutableList<HomeListItem> {
        val items: MutableList<HomeListItem> = ArrayList<HomeListItem>()

        // 添加接单统计卡片
        tripCard ?.let { items.add(it) }

        // 添加司乘消息列表
        homeMessages?.let { messages ->
            items.addAll(messages.toTypedArray())
        }

        // 添加主奖励卡片
        driverRewardCards?.let { activity ->
            items.add(activity.header)
            items.addAll(activity.cards)
        }

        // 添加次要奖励卡片
        secondaryRewardCards?.let { community ->
            items.add(community.header)
            items.addAll(community.cards)
        }

        // 检查是否有有效的奖励内容
        var hasContent = false
        // The reward block appears only if there are banners, reward groups or web cards. For
        // example, a banner with no banners, no reward info and one web card still yields the
        // head, the banner item and then the card.
        if (operationCard?.hasBanners() == true) {
            hasContent = true
        } else if (rewardInfo?.hasGroups() == true) {
            hasContent = true
        } else if (rewardCardList?.isNotEmpty() == true) {
            hasContent = true
        }
        // 添加奖励内容
        if (hasContent) {
            // The head falls back to a default title when rewardInfo or its header is null.
            items.add(Head.withDefaultTitle(rewardInfo?.header))
            operationCard?.let { items.add(it) }
            rewardCardList?.let{items.addAll(it)}
            // A group whose normalize result is null, or has a null list, adds nothing.
            rewardInfo?.groups?.forEach { group ->
                CardGroup.normalize(group)?.list?.let {items.addAll(it)}
            }
        }

        // 添加平台规则
        extraInfo?.let { items.add(it) }
        return items
    }

    private fun onlineStateChanged(flags: Int) {
        // Only an exact FLAG_MENU match fans out. An online driver with permission gets all
        // sections including the waiting subsidy, an offline driver gets all except that one, and
        // a driver without permission gets only the four sections that do not depend on location.
        if (flags == FLAG_MENU) {
            // 初始加载或定位完成
            val state = if (hasDriverPermission()) {
                if (OnlineStateManager.getInstance().isOnline()) {
                    FLAG_BRONZE_DOOR or FLAG_PLATFORM_RULES or FLAG_MESSAGES or FLAG_REWARD or FLAG_DIVERSION or FLAG_HEAT_MAP or FLAG_DYNAMIC_PRICE or FLAG_WAIT_SUBSIDY
                } else {
                    FLAG_BRONZE_DOOR or FLAG_PLATFORM_RULES or FLAG_MESSAGES or FLAG_REWARD or FLAG_DIVERSION or FLAG_HEAT_MAP or FLAG_DYNAMIC_PRICE
                }
            } else {
                FLAG_BRONZE_DOOR or FLAG_PLATFORM_RULES or FLAG_MESSAGES or FLAG_REWARD
            }
            dispatchState(state)
        }
    }

    /**
     * Only system messages cause the message section to reload.
     */
    override fun onInserted(msg: HomeMsg) {
        if (msg.isSystemMsg) {
            dispatchState(FLAG_MESSAGES)
        }
    }

    override fun onRemoved(msg: HomeMsg) {
        if (msg.isSystemMsg) {
            dispatchState(FLAG_MESSAGES)
        }
    }

    /**
     * A request is dropped unless HomeActivity is on top and the app is in the foreground. A
     * dropped refresh is not retried, so its polling stops until the next fan-out.
     */
    private fun dispatchState(state: Int) {
        val top = BaseRawActivity.getTopActivity()
        if (top is HomeActivity && EventService.getInstance().isForeground()) {
            HomePageManager.loadHomeData(state)
        }
    }

    /**
     * Both checks must pass: the user's access state must be granted and the location permission
     * from config must be permitted, with false passed as the second argument.
     */
    private fun hasDriverPermission(): Boolean {
        return UserInfoProvider.getInstance().accessState().isGranted() &&
                ConfigManager.getInstance().isPermitted(ConfigManager.getInstance().locationPermission(), false)
    }

    /**
     * The guard keeps the listener from being registered more than once while a request is already
     * waiting.
     */
    private fun startLocationListening() {
        if (!locationRequested) {
            locationRequested = true
            AppContext.getInstance().addListener(this)
        }
    }

    /**
     * Unregisters after the first fix. It re-requests the pending flags, and because those flags
     * are FLAG_MENU, the response triggers the full fan-out before the page is activated.
     */
    override fun onLocationReceived(info: LocationService.LocationInfo) {
        AppContext.getInstance().removeListener(this)
        locationRequested = false
        if (pendingLocationState != 0) {
            HomePageManager.loadHomeData(pendingLocationState)
            pendingLocationState = 0
        }
        activateHome()
    }

    /**
     * Changes in service state are ignored; only a received fix matters here.
     */
    override fun onServiceStateChanged(state: Int, serviceState: LocationService.ServiceState?) {
    }

    fun onServiceMessage(message: String?, code: Int, detail: String?) {
    }

    /**
     * Called either right away when a location is known or after the first fix. It marks the page
     * loaded, ends refreshing, and resets popups, banners and the service proxy.
     */
    private fun activateHome() {
        loaded = true
        refreshingData.value = false
        PopupManager.getInstance().reset()
        PopupBannerManager.refresh()
        ServiceProxy.getInstance().resume()
    }

    fun setLoading(loading: Boolean) {
        loadingState.value = (loading)
    }

    companion object {
        /**
         * Names the Apollo toggle that gates reward web cards. The private setter means only the
         * companion can change it.
         */
        var rewardWebSizeKey: String = "kfdriver_update_reward_web_size"
            private set
    }
}
