package com.zenvinia.driver.home

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.didi.sdk.business.api.OnlineStateServiceProvider.SetOnlineStatusResponse.RightsRecommend
import com.didi.sdk.business.api.orderselector.OrderSelectorServiceProvider
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.net.NetResponse
import com.didichuxing.apollo.sdk.ApolloSwitch
import com.zenvinia.driver.home.banner.model.PopupBannerItem
import com.zenvinia.driver.home.model.HomeBronzeDoor
import com.zenvinia.driver.home.model.HomePageData
import com.zenvinia.driver.home.model.HomePlatformRules
import com.zenvinia.driver.home.model.HomePopInfo
import com.zenvinia.driver.home.model.HomeRewardInfo
import com.zenvinia.driver.home.model.NIndexMenuResponse
import com.zenvinia.driver.home.model.a.NetDataEntity
import com.zenvinia.driver.home.model.a.a.ComponentEntity
import com.zenvinia.driver.home.request.HomeApi
import com.zenvinia.driver.home.request.HomeDataApi
import com.zenvinia.driver.msg.db.HomeMsgDb
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Loads and holds the home screen's data. A load names its sections by scene flag (one bit each);
 * every section is fetched on its own and handed to the [HomeInfoCallback] as a [HomePageData]
 * whose sceneFlag is that section's bit (2 and 4 both mean the index menu). It also holds what the
 * home's views share: the menu, the popup data (dynamic price, online guide, wait subsidy, the
 * rights component) and the control panel's mask and mode-settings visibility.
 */
object HomePageManager {

    /** Index menu when the home page shows. */
    const val FLAG_MENU = 2
    /** Index menu when the home page was hidden. */
    const val FLAG_MENU_HIDDEN = 4
    const val FLAG_REWARD = 8
    const val FLAG_DYNAMIC_PRICE = 16
    const val FLAG_HEAT_MAP = 32
    const val FLAG_MESSAGES = 64
    const val FLAG_PLATFORM_RULES = 128
    const val FLAG_DIVERSION = 256
    const val FLAG_WAIT_SUBSIDY = 512
    const val FLAG_BRONZE_DOOR = 1024

    private const val RIGHTS_COMPONENT = "rights_awareness"

    interface HomeInfoCallback {
        fun onHomeInfo(homePage: HomePageData)
    }

    @Volatile
    private var callback: HomeInfoCallback? = null

    /** Bumped by clearSession, so answers to an ended session's requests are dropped. */
    private val session = AtomicInteger()

    /** Sections with a request in flight (a second load of the same section waits for it). */
    private val inFlight = AtomicInteger()

    private val worker = Executors.newSingleThreadExecutor { r -> Thread(r, "home-page-data") }

    /** The last index menu's driver tabs (kflower_info). */
    @Volatile
    var menuItem: NIndexMenuResponse.IndexMenuData.KfInfo? = null
        private set

    @Volatile
    var indexMenu: NIndexMenuResponse.IndexMenuData? = null
        private set

    @Volatile
    var cyborgDiversionInfo: OrderSelectorServiceProvider.CyborgDiversionInfo? = null
        private set

    @JvmStatic
    val dynamicPriceInfo = MutableLiveData<HomePopInfo.DynamicPriceInfo?>()

    @JvmStatic
    val onlineGuideInfo = MutableLiveData<HomePopInfo.DynamicOnlineGuideInfo?>()

    /** The rights-awareness component of the home layout (a [ComponentEntity] or null). */
    @JvmStatic
    val bronzeDoorInfo = MutableLiveData<Any?>()

    private val waitSubsidy = MutableLiveData<Any?>()
    private val mask = MutableLiveData<Any?>()
    private val modeSettingsVisible = MutableLiveData<Any?>()
    private val subsidyFlag = MutableLiveData(false)

    /** Popups on screen, by scene flag (512: the wait-subsidy dialog). */
    @Volatile
    private var popState = 0

    @JvmStatic
    fun getWaitSubsidyObservable(): LiveData<Any?> = waitSubsidy

    /** True while a popup over the control panel is expanded. */
    @JvmStatic
    fun getMaskLiveData(): LiveData<Any?> = mask

    @JvmStatic
    fun getModeSettingsVisibleLiveData(): LiveData<Any?> = modeSettingsVisible

    /** True while the online-guide bubble is visible. */
    @JvmStatic
    fun getSubsidyFlagMutable(): MutableLiveData<Boolean> = subsidyFlag

    @JvmStatic
    fun setCallback(cb: HomeInfoCallback?) {
        callback = cb
    }

    @JvmStatic
    fun hasFlag(flags: Int, flag: Int): Boolean = flags and flag == flag

    /** Forgets the sections in flight, so the next load of each goes out. */
    @JvmStatic
    fun clearRecords() {
        inFlight.set(0)
    }

    /** Ends the home session: pending answers are dropped and the shared popup data cleared. */
    @JvmStatic
    fun clearSession() {
        session.incrementAndGet()
        inFlight.set(0)
        popState = 0
        post {
            dynamicPriceInfo.value = null
            onlineGuideInfo.value = null
            waitSubsidy.value = null
            bronzeDoorInfo.value = null
            mask.value = false
        }
    }

    /** Drops the cached menu (the splash calls this, so the home builds its tabs afresh). */
    @JvmStatic
    fun clearMenu() {
        menuItem = null
        indexMenu = null
    }

    /** Loads each section whose bit is set in [flags]. */
    @JvmStatic
    fun loadHomeData(flags: Int) {
        val s = session.get()
        if (hasFlag(flags, FLAG_MENU)) loadMenu(FLAG_MENU, s)
        else if (hasFlag(flags, FLAG_MENU_HIDDEN)) loadMenu(FLAG_MENU_HIDDEN, s)
        if (hasFlag(flags, FLAG_REWARD)) loadReward(s)
        if (hasFlag(flags, FLAG_DYNAMIC_PRICE)) loadPopInfo(s)
        if (hasFlag(flags, FLAG_HEAT_MAP)) loadHeatMap(s)
        if (hasFlag(flags, FLAG_MESSAGES)) loadMessages(s)
        if (hasFlag(flags, FLAG_PLATFORM_RULES)) loadPlatformRules(s)
        if (hasFlag(flags, FLAG_DIVERSION)) loadDiversion(s)
        if (hasFlag(flags, FLAG_WAIT_SUBSIDY)) loadWaitSubsidy(s)
        if (hasFlag(flags, FLAG_BRONZE_DOOR)) loadBronzeDoor(s)
    }

    private fun begin(flag: Int): Boolean {
        while (true) {
            val cur = inFlight.get()
            if (cur and flag != 0) return false
            if (inFlight.compareAndSet(cur, cur or flag)) return true
        }
    }

    private fun end(flag: Int) {
        while (true) {
            val cur = inFlight.get()
            if (inFlight.compareAndSet(cur, cur and flag.inv())) return
        }
    }

    private fun deliver(s: Int, flag: Int, fill: HomePageData.() -> Unit) {
        end(flag)
        if (s != session.get()) return
        val data = HomePageData(sceneFlag = flag)
        data.fill()
        callback?.onHomeInfo(data)
    }

    /** A callback that delivers the section from a successful answer and nothing on failure. */
    private abstract class Section<T>(val s: Int, val flag: Int) : NetCallback<T> {
        abstract fun fill(data: HomePageData, response: T?)

        override fun onSuccess(tag: String?, response: T?) {
            deliver(s, flag) { fill(this, response) }
        }

        override fun onFailure(tag: String?, response: BaseNetResponse?) {
            end(flag)
        }
    }

    private fun loadMenu(flag: Int, s: Int) {
        if (!begin(flag)) return
        val sent = HomeApi.getIndexMenu(false, object : Section<NIndexMenuResponse>(s, flag) {
            override fun fill(data: HomePageData, response: NIndexMenuResponse?) {
                val menu = response?.data
                indexMenu = menu
                data.indexMenu = menu
            }
        })
        if (sent == null) end(flag)
    }

    private fun loadReward(s: Int) {
        if (!begin(FLAG_REWARD)) return
        val sent = HomeApi.getRewardInfo(object : Section<HomeRewardInfo>(s, FLAG_REWARD) {
            override fun fill(data: HomePageData, response: HomeRewardInfo?) {
                val reward = response?.data ?: return
                data.bannerInfo = HomePageData.BannerInfo(reward.banners)
                data.rewardList = reward.rewardCards
                data.rewardInfo = HomePageData.RewardInfo(reward.head, reward.cardGroups)
                data.rewardDetail = reward.newDriverActivity
                data.rewardExtra = reward.newDriverCommunity
            }
        })
        if (sent == null) end(FLAG_REWARD)
    }

    private fun loadPopInfo(s: Int) {
        if (!begin(FLAG_DYNAMIC_PRICE)) return
        val sent = HomeApi.getPopInfo(object : Section<HomePopInfo>(s, FLAG_DYNAMIC_PRICE) {
            override fun fill(data: HomePageData, response: HomePopInfo?) {
                data.dynamicPriceInfo = response?.getDynamicPriceInfo()
                data.onlineGuideInfo = response?.getDynamicOnlineGuideInfo()
            }
        })
        if (sent == null) end(FLAG_DYNAMIC_PRICE)
    }

    private fun loadHeatMap(s: Int) {
        if (!begin(FLAG_HEAT_MAP)) return
        val sent = HomeApi.getHeatMapInfo(object : Section<HomePopInfo>(s, FLAG_HEAT_MAP) {
            override fun fill(data: HomePageData, response: HomePopInfo?) {
                data.hotMapInfo = response?.getHotMapInfo()
            }
        })
        if (sent == null) end(FLAG_HEAT_MAP)
    }

    private fun loadDiversion(s: Int) {
        if (!begin(FLAG_DIVERSION)) return
        HomeApi.getCyborgDiversionInfo(object : Section<HomePopInfo>(s, FLAG_DIVERSION) {
            override fun fill(data: HomePageData, response: HomePopInfo?) {
                data.diversionInfo = response?.getCyborgDiversionInfo()
            }
        })
    }

    private fun loadWaitSubsidy(s: Int) {
        if (!begin(FLAG_WAIT_SUBSIDY)) return
        HomeApi.getWillingWaitSubsidy(object : Section<HomePopInfo>(s, FLAG_WAIT_SUBSIDY) {
            override fun fill(data: HomePageData, response: HomePopInfo?) {
                data.waitSubsidy = response?.getWaitSubsidy()
            }
        })
    }

    /** Home messages come from the local message database (homepage.db). */
    private fun loadMessages(s: Int) {
        if (!begin(FLAG_MESSAGES)) return
        worker.execute {
            val msgs = HomeMsgDb.getRecentMsgs()
            deliver(s, FLAG_MESSAGES) { msgList = msgs }
        }
    }

    /** The platform-rules row is driven by its toggle. */
    private fun loadPlatformRules(s: Int) {
        if (!begin(FLAG_PLATFORM_RULES)) return
        worker.execute {
            val rules = HomePlatformRules.createFromToggle(ApolloSwitch.getToggle(HomePlatformRules.getRuleKey()))
            deliver(s, FLAG_PLATFORM_RULES) { platformRules = rules }
        }
    }

    /** The home layout names its components; the rights-awareness one is fetched with its data. */
    private fun loadBronzeDoor(s: Int) {
        if (!begin(FLAG_BRONZE_DOOR)) return
        HomeDataApi.fetchHomeDoor(object : NetCallback<HomeBronzeDoor> {
            override fun onSuccess(tag: String?, response: HomeBronzeDoor?) {
                val names = response?.data?.orderComponents?.mapNotNull { it.name }.orEmpty()
                if (RIGHTS_COMPONENT !in names) {
                    deliver(s, FLAG_BRONZE_DOOR) { extraInfo = null }
                    return
                }
                HomeDataApi.fetchComponents(arrayOf(RIGHTS_COMPONENT),
                    object : NetCallback<NetResponse<NetDataEntity>> {
                        override fun onSuccess(tag: String?, response: NetResponse<NetDataEntity>?) {
                            val item = response?.data?.components?.firstOrNull { it.name == RIGHTS_COMPONENT }
                            deliver(s, FLAG_BRONZE_DOOR) { extraInfo = item }
                        }

                        override fun onFailure(tag: String?, response: BaseNetResponse?) {
                            end(FLAG_BRONZE_DOOR)
                        }
                    })
            }

            override fun onFailure(tag: String?, response: BaseNetResponse?) {
                end(FLAG_BRONZE_DOOR)
            }
        })
    }

    @JvmStatic
    fun setWaitSubsidy(subsidy: HomePopInfo.WaitSubsidy?) {
        if (subsidy == null) {
            popState = popState and FLAG_WAIT_SUBSIDY.inv()
        }
        post {
            // null over null is no change: re-sending it would call the observer that cleared it again, without end
            if (subsidy != null || waitSubsidy.value != null) waitSubsidy.value = subsidy
            mask.value = popState != 0
        }
    }

    /** A popup of this scene is on screen; the control panel is masked while any is. */
    @JvmStatic
    fun updatePopState(flag: Int) {
        popState = popState or flag
        post { mask.value = true }
    }

    @JvmStatic
    fun setBronzeDoorItem(item: ComponentEntity?) {
        post { bronzeDoorInfo.value = item }
    }

    /** The mode-settings button shows while the menu asks for it (or no menu came back). */
    @JvmStatic
    fun setGuideShowing(showing: Boolean) {
        post { modeSettingsVisible.value = showing }
    }

    @JvmStatic
    fun setMenuItem(item: NIndexMenuResponse.IndexMenuData.KfInfo?) {
        menuItem = item
        com.didi.sdk.business.api.ConfigService.getInstance().localConfig.tabsConfig.postValue(item)
    }

    @JvmStatic
    fun setDynamicPriceInfo(info: HomePopInfo.DynamicPriceInfo?) {
        post { dynamicPriceInfo.value = info }
    }

    @JvmStatic
    fun setOnlineGuideInfo(info: HomePopInfo.DynamicOnlineGuideInfo?) {
        post { onlineGuideInfo.value = info }
    }

    @JvmStatic
    fun setCyborgDiversionInfo(info: OrderSelectorServiceProvider.CyborgDiversionInfo?) {
        cyborgDiversionInfo = info
    }

    /**
     * The rights recommended after going offline, as popup banner items: images, and web cards
     * shown at their own width (ratio as in the home popups: zero or below becomes 1.33, above 1.8
     * becomes 1.8).
     */
    @JvmStatic
    fun toPopupBannerItems(list: List<RightsRecommend>?): List<PopupBannerItem>? {
        return list?.mapNotNull {
            val h5 = !it.displayH5Url.isNullOrBlank()
            val url = (if (h5) it.displayH5Url else it.pic_url)
            if (url.isNullOrBlank()) return@mapNotNull null
            val ratio = when {
                it.h5DisplayRatio <= 0 -> 1.33f
                it.h5DisplayRatio > 1.8 -> 1.8f
                else -> it.h5DisplayRatio
            }
            PopupBannerItem(
                PopupBannerItem.Data(
                    it.id,
                    if (h5) PopupBannerItem.Data.Type.H5_CUSTOM_WIDTH else PopupBannerItem.Data.Type.IMAGE,
                    url,
                    it.to_page_link,
                    it.logData,
                    ratio,
                    null,
                    null,
                    null
                )
            )
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Runs on the main thread (now, when already there): LiveData values are set there. */
    private fun post(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}
