/*
 * Models a home-screen popup response that Gson fills from JSON: a HomeResponse whose Data carries
 * the dynamic-price bubble and guide, heat map, diversion info and waiting subsidy. The outer
 * accessors unwrap Data through null-safe chains. Three of them also return null whenever errno is
 * nonzero, while the diversion and subsidy accessors ignore errno. The nested models turn raw
 * server values into display values: status is clamped to 0 or 1, second-based intervals become
 * milliseconds with a lower bound, and color strings are parsed with fallbacks. The companion
 * object holds the interval limits shared by every model and default drawable ids.
 */
package com.zenvinia.driver.home.model

import android.graphics.Color
import com.didi.sdk.business.api.orderselector.OrderSelectorServiceProvider
import com.didi.sdk.foundation.tools.FragmentHelper
import com.google.gson.annotations.SerializedName
import com.zenvinia.driver.R
import java.io.Serializable

class HomePopInfo : HomeResponse<HomePopInfo.Data>() {

    /**
     * 动调气泡信息, errno != 0 时返回 null
     */
    fun getDynamicPriceInfo(): DynamicPriceInfo? {
        // Any nonzero errno hides the bubble, even if data was parsed successfully.
        if (errno != 0) return null
        return data?.dynamicPriceInfo?.bubble
    }

    /**
     * 动调上线引导信息, errno != 0 时返回 null
     */
    fun getDynamicOnlineGuideInfo(): DynamicOnlineGuideInfo? {
        if (errno != 0) return null
        return data?.dynamicPriceInfo?.guide
    }

    /**
     * 热力图信息, errno != 0 时返回 null
     */
    fun getHotMapInfo(): HotMapInfo? {
        if (errno != 0) return null
        return data?.hotmapInfo
    }

    /**
     * There is no errno check here, unlike the three accessors above, so diversion info comes back
     * whenever data holds it.
     */
    fun getCyborgDiversionInfo(): OrderSelectorServiceProvider.CyborgDiversionInfo? {
        return data?.cyborgInfo
    }

    /**
     * 等待补贴信息
     */
    fun getWaitSubsidy(): WaitSubsidy? {
        // Like getCyborgDiversionInfo, this returns data regardless of errno.
        return data?.waitSubsidy
    }

    /**
     * Each field binds to one JSON key. An absent key leaves that field null, which is why every
     * accessor above uses safe calls.
     */
    class Data : Serializable {

        /**
         * 动调信息
         */
        @SerializedName("dynamic_adjust")
        val dynamicPriceInfo: DynamicPriceModel? = null

        /**
         * 热力图
         */
        @SerializedName("heat_map")
        val hotmapInfo: HotMapInfo? = null

        @SerializedName("cyborg_diversion")
        val cyborgInfo: OrderSelectorServiceProvider.CyborgDiversionInfo? = null

        @SerializedName("willing_wait_subsidy")
        val waitSubsidy: WaitSubsidy? = null
    }

    /**
     * Groups the bubble and the guide under "dynamic_adjust". Both getDynamicPriceInfo and
     * getDynamicOnlineGuideInfo read through this object, so a missing "dynamic_adjust" yields
     * null for both.
     */
    class DynamicPriceModel : Serializable {
        /**
         * 动调信息
         */
        @SerializedName("bubble")
        val bubble: DynamicPriceInfo? = null

        /**
         * 动调引导信息
         */
        @SerializedName("guide")
        val guide: DynamicOnlineGuideInfo? = null
    }

    /**
     * The derived getters below never throw and never return an out-of-range status, so callers
     * can use them directly without validating the raw fields.
     */
    data class DynamicPriceInfo(

        /**
         * 状态:1-显示 0-不显示
         */
        @SerializedName("status")
        var status: Int? = null,

        /**
         * 动调信息拉取时间间隔, 单位: 秒
         */
        @SerializedName("time_interval")
        val refreshIntervalInSeconds: Long = 0,

        /**
         * 背景图
         */
        @SerializedName("background_icon_url")
        val bgUrl: String? = null,

        /**
         * 左箭头icon
         */
        @SerializedName("arrows_icon_url")
        val arrowUrl: String? = null,

        /**
         * 图标icon
         */
        @SerializedName("sidebar_icon_url")
        val iconUrl: String? = null,

        /**
         * 文案
         */
        @SerializedName("text")
        val text: String? = null,

        /**
         * 普通文字颜色
         */
        @SerializedName("common_font_color")
        val commonTextColor: String? = null,

        /**
         * 高亮处文字颜色
         */
        @SerializedName("light_font_color")
        val highlightTextColor: String? = null,

        /**
         * 右箭头图标
         */
        @SerializedName("arrows_icon_url_right")
        val rightArrowUrl: String? = null,

        /**
         * 跳转链接
         */
        @SerializedName("link_url")
        val jumpUrl: String? = null
    ) : Serializable {

        /**
         * 判断气泡是否可见
         */
        val validStatus: Int
            get() {
                // A null status counts as 0, and any value other than 0 or 1 (for example 2 or -1)
                // also becomes 0. Callers therefore only ever see hidden or shown.
                val status = status ?: 0
                return if (status == 0 || status == 1) {
                    status
                } else {
                    0
                }
            }

        /**
         * 动调信息刷新时间间隔
         */
        val refreshIntervalMillis: Long
            get() = if (refreshIntervalInSeconds < MIN_REFRESH_INTERVAL_IN_SECONDS) {
                // An interval under 10 seconds, including the default 0 when the key is absent,
                // falls back to 600 seconds. For example, 5 gives 600000 ms, while 30 gives 30000
                // ms.
                DEFAULT_REFRESH_INTERVAL_IN_SECONDS * 1000
            } else {
                refreshIntervalInSeconds * 1000
            }

        val commonTextColorInt: Int
            get() {
                return try {
                    // The !! throws on a null string, and parseColor throws on malformed text.
                    // Catching Throwable turns both cases into white. parseColor expects forms
                    // such as "#RRGGBB" or "#AARRGGBB".
                    Color.parseColor(commonTextColor!!)
                } catch (t: Throwable) {
                    Color.WHITE
                }
            }

        val highlightTextColorInt: Int
            get() {
                return try {
                    Color.parseColor(highlightTextColor!!)
                } catch (t: Throwable) {
                    // The fallback highlight color comes from a color resource through
                    // FragmentHelper rather than from a literal.
                    FragmentHelper.getColor(R.color.color_ff7114)
                }
            }
    }

    /**
     * Follows the same status and refresh rules as DynamicPriceInfo, and adds a display delay, a
     * countdown and extra text fields for the guide view.
     */
    data class DynamicOnlineGuideInfo(

        /**
         * 状态:1-显示 0-不显示
         */
        @SerializedName("status")
        var status: Int? = null,

        /**
         * 拉取时间间隔
         */
        @SerializedName("time_interval")
        val refreshIntervalInSeconds: Long = 0,

        /**
         * 展示时间
         */
        @SerializedName("show_time_delay")
        val showTimeDelay: Int = 0,
        /**
         * 动调文案
         */
        @SerializedName("text")
        val text: String? = null,
        /**
         * 背景图
         */
        @SerializedName("background_url")
        val backgroundUrl: String? = null,
        /**
         * 普通文字颜色
         */
        @SerializedName("common_font_color")
        val commonFontColor: String? = null,
        /**
         * 高亮处文字颜色
         */
        @SerializedName("light_font_color")
        val lightFontColor: String? = null,
        /**
         * 结束倒计时
         */
        @SerializedName("end_time_interval")
        val endTimeInterval: Long? = null,
        /**
         * 底部文字
         */
        @SerializedName("bottom_text")
        val bottomText: String? = null,
        /**
         * 右箭头图标
         */
        @SerializedName("arrows_icon_url")
        val arrowsIconUrl: String? = null,
        /**
         * 标题文案
         */
        @SerializedName("title_text")
        val titleText: String? = null
    ) : Serializable {
        /**
         * 判断气泡是否可见
         */
        val validStatus: Int
            get() {
                // This uses the same 0-or-1 clamp as the bubble, with null treated as 0.
                val status = status ?: 0
                return if (status == 0 || status == 1) {
                    status
                } else {
                    0
                }
            }

        /**
         * 动调信息刷新时间间隔
         */
        val refreshIntervalMillis: Long
            get() = if (refreshIntervalInSeconds < MIN_REFRESH_INTERVAL_IN_SECONDS) {
                // This uses the same floor as the bubble: below 10 s falls back to 600 s, so 0
                // gives 600000 ms.
                DEFAULT_REFRESH_INTERVAL_IN_SECONDS * 1000
            } else {
                refreshIntervalInSeconds * 1000
            }

        val endTimeIntervalMillis: Long
            get() {
                // A null, zero or negative end interval collapses to 0. A positive value is
                // returned without any unit conversion, so 90 stays 90.
                if (endTimeInterval != null && endTimeInterval > 0) {
                    return endTimeInterval
                }
                return 0L
            }

        val commonFontColorInt: Int
            get() {
                return try {
                    // A null or unparseable common color falls back to white.
                    Color.parseColor(commonFontColor!!)
                } catch (t: Throwable) {
                    Color.WHITE
                }
            }

        val lightFontColorInt: Int
            get() {
                return try {
                    // A null or unparseable highlight color falls back to a color resource.
                    Color.parseColor(lightFontColor!!)
                } catch (t: Throwable) {
                    FragmentHelper.getColor(R.color.color_FF7114)
                }
            }
    }

    /**
     * Unlike the two dynamic-price models, status here is a non-null Int that defaults to 0, so a
     * missing key already reads as hidden.
     */
    data class HotMapInfo(

        /**
         * 状态:1-显示 0-不显示
         */
        @SerializedName("status")
        val status: Int = 0,

        /**
         * 热力图信息拉取时间间隔, 单位: 秒
         */
        @SerializedName("time_interval")
        val refreshIntervalInSeconds: Long = 0,

        /**
         * 类型
         */
        @SerializedName("type")
        val type: Int = 0,

        /**
         * 位置信息
         */
        @SerializedName("coord")
        val coord: Location? = null,

        /**
         * 地址
         */
        @SerializedName("poiName")
        val poiName: String? = null,

        /**
         * 标签
         */
        @SerializedName("labels")
        val labels: List<Label>? = null,

        /**
         * 副标题
         */
        @SerializedName("extTitle")
        val extTitle: String? = null,

        /**
         * eta
         */
        @SerializedName("eta")
        val eta: Long = 0,

        /**
         * eta
         */
        @SerializedName("etaDesc")
        val etaDesc: String? = null,

        /**
         * distance
         */
        @SerializedName("dist")
        val dist: Long = 0,

        /**
         * distance
         */
        @SerializedName("distDesc")
        val distDesc: String? = null,

        /**
         * distance
         */
        @SerializedName("distText")
        val distText: String? = null,

        /**
         * 动态信息
         */
        @SerializedName("dynamicInfo")
        val dynamicInfo: String? = null,

        /**
         * 补贴跳转链接
         */
        @SerializedName("bonusUrl")
        val bonusUrl: String? = null,

        /**
         * 补贴文案
         */
        @SerializedName("bonusDesc")
        val bonusDesc: String? = null,

        /**
         * 围栏id
         */
        @SerializedName("fenceId")
        val fenceId: String? = null,

        /**
         * 任务id
         */
        @SerializedName("taskUuid")
        val taskUuid: String? = null,

        /**
         * 任务dispatchId
         */
        @SerializedName("dispatchId")
        val dispatchId: String? = null,

        /**
         * 区域类型
         */
        @SerializedName("areaType")
        val areaType: Int = 0
    ) : Serializable {

        /**
         * 判断气泡是否可见
         */
        val validStatus: Int
            get() {
                // Only 0 and 1 pass through unchanged. Any other server value, such as 3, is
                // treated as hidden.
                val status = status
                return if (status == 0 || status == 1) {
                    status
                } else {
                    0
                }
            }

        /**
         * 热力图信息刷新时间间隔
         */
        val refreshIntervalMillis: Long
            get() = if (refreshIntervalInSeconds < MIN_REFRESH_INTERVAL_IN_SECONDS) {
                // Heat map refresh uses the same floor: values under 10 s become 600 s, for
                // example 0 gives 600000 ms and 15 gives 15000 ms.
                DEFAULT_REFRESH_INTERVAL_IN_SECONDS * 1000
            } else {
                refreshIntervalInSeconds * 1000
            }
    }

    /**
     * Both coordinates are nullable, so a partial "coord" object still parses.
     */
    data class Location(
        @SerializedName("latitude")
        val latitude: Double? = null,

        @SerializedName("longitude")
        val longitude: Double? = null
    ) : Serializable

    /**
     * A label's start and end colors stay raw strings. Nothing in this class parses them.
     */
    data class Label(
        @SerializedName("type")
        val type: Int? = null,

        @SerializedName("color_start")
        val colorStart: String? = null,

        @SerializedName("color_end")
        val colorEnd: String? = null,

        @SerializedName("icon")
        val icon: String? = null,

        @SerializedName("desc")
        val desc: String? = null
    ) : Serializable

    /**
     * Its time fields are in seconds, while the helper methods compare them against
     * System.currentTimeMillis, multiplying by 1000 first.
     */
    data class WaitSubsidy(
        /**
         * 刷新时间间隔, 单位秒
         */
        @SerializedName("time_interval")
        val refreshIntervalInSeconds: Long = 0,


        /**
         * 阶段刷新单位秒
         */
        @SerializedName("count_interval")
        val countInterval: Int = 0,

        /**
         * 最后一个节点刷新 单位秒
         */
        @SerializedName("hold_time")
        val holdTime: Long = 0,


        /**
         * 创建时间, 单位秒
         */
        @SerializedName("create_time")
        val createTime: Long = 0,

        /**
         * slogan
         */
        @SerializedName("slogan")
        val slogan: String? = null,

        /**
         * 待抢单中文案
         */
        @SerializedName("bottom_tip_incomplete")
        val tipIncomplete: String? = null,

        /**
         * 完成文案
         */
        @SerializedName("bottom_tip_complete")
        val tipComplete: String? = null,

        /**
         * 规则
         */
        @SerializedName("rule_url")
        val ruleUrl: String? = null,

        /**
         * 红包icon
         */
        @SerializedName("red_envelope_icon")
        val redEnvelopeIcon: String? = null,

        /**
         * 阶段
         */
        @SerializedName("stage_list")
        val stageList: List<Stage>? = null,

        /**
         * 最后的阶段补贴
         */
        @SerializedName("end_stage")
        val endStage: Stage? = null,

        /**
         * 红包动效
         */
        @SerializedName("lottie")
        val lottieUrls: LottieUrls? = null
    ) : Serializable {

        /**
         * 刷新时间间隔, 小于最小间隔时为 0
         */
        fun getRefreshIntervalMillis(): Long {
            // Unlike the other models, a below-minimum interval yields 0 instead of the 600-second
            // default. For example, 5 gives 0 and 20 gives 20000 ms.
            return if (refreshIntervalInSeconds < MIN_REFRESH_INTERVAL_IN_SECONDS) {
                0
            } else {
                refreshIntervalInSeconds * 1000
            }
        }

        // 自 create_time + hold_time 起已经过的秒数
        fun getElapsedSeconds(): Int {
            // Example: createTime 1000 s, holdTime 30 s and now 1040000 ms give (1040000 - 1000000
            // - 30000) / 1000 = 10. The result is negative while the hold is still running. Long
            // division truncates toward zero before toInt narrows the value.
            val time = (System.currentTimeMillis() - createTime * 1000 - holdTime * 1000) / 1000
            return time.toInt()
        }

        fun hasStages(): Boolean {
            // This is true only for a non-null, non-empty stage list.
            return !stageList.isNullOrEmpty()
        }

        fun getRemainingHoldMillis(): Long {
            // Example: createTime 1000 s, holdTime 30 s and now 1010000 ms give 10000 ms elapsed,
            // so the result is 30000 - 10000 = 20000 ms. The result is not clamped, so it goes
            // negative once the hold time has passed.
            val system = System.currentTimeMillis()
            val time = system - createTime * 1000
            return holdTime * 1000 - time
        }

    }

    /**
     * Amounts and units stay as server-formatted strings, so no numeric parsing happens here.
     */
    data class Stage(
        @SerializedName("period")
        val period: Int = 0,

        @SerializedName("text_amount")
        val textAmount: String? = null,

        @SerializedName("total_amount")
        val totalAmount: String? = null,

        @SerializedName("total_unit")
        val totaltUnit: String? = null,

        @SerializedName("title")
        val title: String? = null
    ) : Serializable {
        /**
         * This is a read-only alias over totaltUnit, which holds the "total_unit" key.
         */
        val totalUnit: String? get() = totaltUnit
    }

    /**
     * Maps six lottie keys. Five of them get role-named getters below, while fireTurnPacket has no
     * alias.
     */
    data class LottieUrls(
        @SerializedName("bottom_breath")
        val bottomBreath: String = "",
        @SerializedName("sport_car")
        val sportCar: String = "",
        @SerializedName("fire_packet")
        val firePacket: String = "",
        @SerializedName("fire_turn_packet")
        val fireTurnPacket: String = "",
        @SerializedName("throw_packet")
        val throwPacket: String = "",
        @SerializedName("home_float_packet")
        val homeFloatPacket: String = ""
    ) : Serializable {
        /** The home dialog's idle loop. */
        val loopUrl: String get() = bottomBreath

        /** The dialog's entrance (the car bringing the envelope). */
        val introUrl: String get() = sportCar

        /** The envelope opening, before the amount counts up. */
        val openUrl: String get() = firePacket

        /** The envelope thrown to the mini card when the dialog closes. */
        val closeUrl: String get() = throwPacket

        /** The mini card's own loop on the home screen. */
        val animationUrl: String get() = homeFloatPacket
    }

    /**
     * The interval limits here are shared by every nested model: the minimum is 10 s and the
     * fallback is 60 * 10 = 600 s.
     */
    companion object {
        // 最小的动调信息刷新时间间隔, 单位: 秒
        private const val MIN_REFRESH_INTERVAL_IN_SECONDS: Long = 10

        // 默认的动调信息刷新时间间隔, 单位: 秒
        private const val DEFAULT_REFRESH_INTERVAL_IN_SECONDS: Long = 60 * 10
        /**
         * These default drawable ids are mutable shared state rather than per-instance values. The
         * private set allows reassignment only from within HomePopInfo.
         */
        var bubbleIconRes = R.drawable.ic_home_dynamic_pop_default_bg
            private set
        var guideIconRes = R.drawable.ic_home_dynamic_guide_default_bg
            private set
        var hotMapIconRes = R.drawable.basket_header_log
            private set
        var waitSubsidyIconRes: Int = R.drawable.ic_wait_subsidy_bottom
            private set
    }
}
