/*
 * Gathers everything the home page shows into one HomePageData holder, whose mutable fields all
 * default to null (sceneFlag to 0). BannerInfo and HeaderInfo are rows for HomeListAdapter: each
 * reports a fixed view type and returns itself as its data. HeaderInfo.copyOf makes a new header
 * carrying the same field values. RewardInfo pairs a reward header with card groups.
 */
package com.zenvinia.driver.home.model

import com.didi.sdk.business.api.orderselector.OrderSelectorServiceProvider
import com.zenvinia.driver.home.component.mainview.HomeListAdapter
import com.zenvinia.driver.home.model.a.a.ComponentEntity
import com.zenvinia.driver.msg.db.HomeMsg

/**
 * A plain class rather than a data class, so two instances are equal only when they are the same
 * object.
 */
class HomePageData(
        var sceneFlag: Int = 0,
        var indexMenu: NIndexMenuResponse.IndexMenuData? = null,
        var bannerInfo: BannerInfo? = null, // banner
        var rewardList: MutableList<HomeRewardInfo.RewardData.WebCard>? = null,
        var rewardInfo: RewardInfo? = null,
        var dynamicPriceInfo: HomePopInfo.DynamicPriceInfo? = null,  // 动态加价
        var onlineGuideInfo: HomePopInfo.DynamicOnlineGuideInfo? = null,
        var hotMapInfo: HomePopInfo.HotMapInfo? = null,  // 热力图引导
        var msgList: List<HomeMsg>? = null,
        var platformRules: HomePlatformRules? = null,  // 平台公约
        var rewardDetail: HomeRewardInfo.RewardData.NewDriverActivity? = null,
        var rewardExtra: HomeRewardInfo.RewardData.NewDriverCommunity? = null,
        var diversionInfo: OrderSelectorServiceProvider.CyborgDiversionInfo? = null,    // 引流
        var waitSubsidy: HomePopInfo.WaitSubsidy? = null,
        var extraInfo: ComponentEntity? = null
) {

    data class BannerInfo(
            private var banners: MutableList<HomeRewardInfo.RewardData.Banner2>? = null
    ) : HomeListAdapter.HomeListItem{
        /**
         * Returns the holder itself, so the adapter receives the whole BannerInfo and can call
         * getBannerList on it.
         */
        override val data: Any? get() = getSelf()

        /**
         * View type 11 marks banner rows; header rows use 0 and platform rules 12, so the values
         * must stay distinct.
         */
        override val viewType: Int get() = 11

        fun setBannerList(list: MutableList<HomeRewardInfo.RewardData.Banner2>?) {
            this.banners = list
        }

        fun getBannerList() = banners

        fun getSelf() = this

        /**
         * False both when the list is null and when it is empty.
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
        override val data: Any? get() = getSelf()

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

        /**
         * View type 0 marks the header row.
         */
        override val viewType: Int get() = 0

        companion object{
            /**
             * A null argument gives a header with flag 0 and every other field null. Otherwise the
             * copy holds the same list and object references, not duplicates, so changing an
             * ArrayList through the copy also changes it in the original.
             */
            fun copyOf(info: HeaderInfo?): HeaderInfo{
                return HeaderInfo().apply{
                    info?.also {
                        setFlag(info.getFlag())
                        setDataPanelInfo(info.getDataPanelInfo())
                        // The private property is read directly, which code inside the class, its
                        // companion included, is allowed to do.
                        setDataPanelMoreInfo(info.dataPanelMoreInfo)
                        setHotMapInfo(info.getHotMapInfo())
                        setIntroduceRewardInfo(info.getIntroduceRewardInfo())
                    }
                }
            }
        }
    }


    data class RewardInfo(
            val header: HomeRewardInfo.RewardData.Head? = null,
            val groups: MutableList<HomeRewardInfo.RewardData.CardGroup>? = null
    ) {
        /**
         * False both when groups is null and when it is empty.
         */
        fun hasGroups() = !groups.isNullOrEmpty()
    }

}
