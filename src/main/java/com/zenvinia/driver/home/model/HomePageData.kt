package com.zenvinia.driver.home.model

import com.didi.sdk.business.api.orderselector.OrderSelectorServiceProvider
import com.zenvinia.driver.home.component.mainview.HomeListAdapter
import com.zenvinia.driver.home.model.a.a.ComponentEntity
import com.zenvinia.driver.msg.db.HomeMsg

/**
 * Holds every home page section in one place. Each field defaults to null (sceneFlag to 0), so a
 * missing section is simply null. Setters store the given reference as is.
 */
class HomePageData(
        private var sceneFlag: Int = 0,
        private var indexMenu: NIndexMenuResponse.IndexMenuData? = null,
        private var bannerInfo: BannerInfo? = null, // banner
        private var rewardList: MutableList<HomeRewardInfo.RewardData.WebCard>? = null,
        private var rewardInfo: RewardInfo? = null,
        private var dynamicPriceInfo: HomePopInfo.DynamicPriceInfo? = null,  // 动态加价
        private var onlineGuideInfo: HomePopInfo.DynamicOnlineGuideInfo? = null,
        private var hotMapInfo: HomePopInfo.HotMapInfo? = null,  // 热力图引导
        private var msgList: List<HomeMsg>? = null,
        private var platformRules: HomePlatformRules? = null,  // 平台公约
        private var rewardDetail: HomeRewardInfo.RewardData.NewDriverActivity? = null,
        private var rewardExtra: HomeRewardInfo.RewardData.NewDriverCommunity? = null,
        private var diversionInfo: OrderSelectorServiceProvider.CyborgDiversionInfo? = null,    // 引流
        private var waitSubsidy: HomePopInfo.WaitSubsidy? = null,
        private var extraInfo: ComponentEntity? = null
) {

    fun getSceneFlag() = sceneFlag

    fun setSceneFlag(sceneFlag: Int) {
        this.sceneFlag = sceneFlag
    }

    fun getIndexMenu() = indexMenu

    fun setIndexMenu(indexMenuData: NIndexMenuResponse.IndexMenuData?) {
        indexMenu = indexMenuData
    }

    fun getBannerInfo() = bannerInfo
    fun setBannerInfo(bannerInfo: BannerInfo?) {
        this.bannerInfo = bannerInfo
    }

    fun getRewardList() = rewardList

    fun setRewardList(cardList: MutableList<HomeRewardInfo.RewardData.WebCard>?) {
        rewardList = cardList
    }

    fun getRewardInfo() = rewardInfo

    fun setRewardInfo(rewardInfo: RewardInfo?) {
        this.rewardInfo = rewardInfo
    }

    fun getDynamicPriceInfo() = dynamicPriceInfo

    fun setDynamicPriceInfo(priceInfo: HomePopInfo.DynamicPriceInfo?) {
        this.dynamicPriceInfo = priceInfo
    }

    fun getOnlineGuideInfo() = onlineGuideInfo
    fun setOnlineGuideInfo(onlineGuideInfo: HomePopInfo.DynamicOnlineGuideInfo?) {
        this.onlineGuideInfo = onlineGuideInfo
    }

    fun getHotMapInfo() = hotMapInfo

    fun setHotMapInfo(hotMapInfo: HomePopInfo.HotMapInfo?) {
        this.hotMapInfo = hotMapInfo
    }

    fun getMsgList() = msgList

    fun setMsgList(msgList: List<HomeMsg>?) {
        this.msgList = msgList
    }

    fun getPlatformRules() = platformRules

    fun setPlatformRules(platformRules: HomePlatformRules?) {
        this.platformRules = platformRules
    }

    fun getRewardDetail() = rewardDetail

    fun setRewardDetail(rewardDetail: HomeRewardInfo.RewardData.NewDriverActivity?) {
        this.rewardDetail = rewardDetail
    }

    fun getRewardExtra() = rewardExtra

    fun setRewardExtra(rewardExtra: HomeRewardInfo.RewardData.NewDriverCommunity?) {
        this.rewardExtra = rewardExtra
    }

    fun getDiversionInfo() = diversionInfo

    fun setDiversionInfo(diversionInfo: OrderSelectorServiceProvider.CyborgDiversionInfo?) {
        this.diversionInfo = diversionInfo
    }

    fun getWaitSubsidy() = waitSubsidy

    fun setWaitSubsidy(waitSubsidy: HomePopInfo.WaitSubsidy?) {
        this.waitSubsidy = waitSubsidy
    }

    fun getExtraInfo() = extraInfo
    fun setExtraInfo(extraInfo: ComponentEntity?) {
        this.extraInfo = extraInfo
    }

    data class BannerInfo(
            private var banners: MutableList<HomeRewardInfo.RewardData.Banner2>? = null
    ) : HomeListAdapter.HomeListItem{
        /**
         * The item passes itself as its own data.
         */
        override fun getData(): Any = getSelf()

        /**
         * View types must stay distinct across list items: the header uses 0, banners 11 and
         * platform rules 12.
         */
        override fun getViewType(): Int = 11

        fun setBannerList(list: MutableList<HomeRewardInfo.RewardData.Banner2>?) {
            this.banners = list
        }

        fun getBannerList() = banners

        fun getSelf() = this

        /**
         * False for both a null and an empty banner list.
         */
        fun hasBanners() = !banners.isNullOrEmpty()

        companion object
    }

    data class HeaderInfo(
            private var flag: Int = 0,
            private var dataPanelInfo: ArrayList<NIndexMenuResponse.IndexMenuData.SubInfo>? = null,  // 核心数据面板
            private var dataPanelMoreInfo: NIndexMenuResponse.IndexMenuData.DataMore? = null,
            private var hotMapInfo: HomePopInfo.HotMapInfo? = null,  // 热力图引导
            private var introduceRewardInfo: List<NIndexMenuResponse.IndexMenuData.IntroduceRewardInfo>? = null
    ) : HomeListAdapter.HomeListItem {
        override fun getData(): Any = getSelf()

        fun setFlag(flag: Int) {
            this.flag = flag
        }

        fun getFlag() = flag

        fun setDataPanelInfo(dataInfo: ArrayList<NIndexMenuResponse.IndexMenuData.SubInfo>?) {
            this.dataPanelInfo = dataInfo
        }

        fun getDataPanelInfo() = dataPanelInfo

        fun setDataPanelMoreInfo(moreInfo: NIndexMenuResponse.IndexMenuData.DataMore?) {
            this.dataPanelMoreInfo = moreInfo
        }

        fun getDataPanelMoreInfo() = dataPanelMoreInfo

        fun setHotMapInfo(hotMapInfo: HomePopInfo.HotMapInfo?) {
            this.hotMapInfo = hotMapInfo
        }

        fun getHotMapInfo() = hotMapInfo

        fun setIntroduceRewardInfo(rewardInfo: List<NIndexMenuResponse.IndexMenuData.IntroduceRewardInfo>?) {
            this.introduceRewardInfo = rewardInfo
        }

        fun getIntroduceRewardInfo() = introduceRewardInfo

        fun getSelf() = this

        override fun getViewType(): Int = 0

        companion object{
            /**
             * Makes a shallow copy: the lists and objects are shared with the source, so changing
             * dataPanelInfo in one copy also changes the other. A null source yields a fresh
             * HeaderInfo with flag 0 and every other field null.
             */
            fun copyOf(info: HeaderInfo?): HeaderInfo{
                return HeaderInfo().apply{
                    info?.also {
                        setFlag(info.getFlag())
                        setDataPanelInfo(info.getDataPanelInfo())
                        setDataPanelMoreInfo(info.dataPanelMoreInfo)
                        setHotMapInfo(info.getHotMapInfo())
                        setIntroduceRewardInfo(info.getIntroduceRewardInfo())
                    }
                }
            }
        }
    }


    /**
     * Not a list item itself; it only groups the reward header with its card groups.
     */
    data class RewardInfo(
            private val header: HomeRewardInfo.RewardData.Head? = null,
            private val groups: MutableList<HomeRewardInfo.RewardData.CardGroup>? = null
    ) {
        /**
         * False for both a null and an empty group list.
         */
        fun hasGroups() = !groups.isNullOrEmpty()

        fun getHeader() = header

        fun getGroups() = groups
    }

}
