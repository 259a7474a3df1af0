/*
 * Maps a network response whose data object carries dynamic price info for the home page. The
 * response-level getter returns that info only when errno is 0. DynamicPriceInfo keeps the raw
 * server values private and exposes getters that normalise them. Status is limited to 0 or 1, the
 * refresh interval is converted to milliseconds with a fallback, and colour strings are parsed
 * with fallback colours. equals and hashCode give value equality over all eight raw fields.
 */
package com.zenvinia.driver.pages.homepage.model

import android.graphics.Color

import com.didi.sdk.foundation.net.BaseNetResponse
import com.google.gson.annotations.SerializedName
import com.zenvinia.driver.R
import com.zenvinia.driver.app.DriverApplication

import java.io.Serializable

class HomePopInfo : BaseNetResponse() {

    /**
     * Null when the body has no "data" key, in which case getDynamicPriceInfo returns null.
     */
    @SerializedName("data")
    private var data: Data? = null

    class Data : Serializable {

        @SerializedName("dynamic_adjust")
        private var dynamicPriceInfo: DynamicPriceInfo? = null


        fun getDynamicPriceInfo(): DynamicPriceInfo? {
            return dynamicPriceInfo
        }

    }

    class DynamicPriceInfo : Serializable {
        @SerializedName("status")
        private var status: Int? = null

        @SerializedName("time_interval")
        private var refreshIntervalInSeconds: Long? = null

        @SerializedName("background_icon_url")
        private var bgUrl: String? = null

        @SerializedName("arrows_icon_url")
        private var arrowUrl: String? = null

        // 侧边栏icon
        @SerializedName("sidebar_icon_url")
        private var iconUrl: String? = null

        @SerializedName("text")
        private var text: String? = null

        @SerializedName("common_font_color")
        private var commonTextColor: String? = null

        @SerializedName("light_font_color")
        private var highlightTextColor: String? = null

        fun getBgUrl(): String? {
            return bgUrl
        }

        fun getArrowUrl(): String? {
            return arrowUrl
        }

        fun getIconUrl(): String? {
            return iconUrl
        }

        fun getText(): String? {
            return text
        }

        /**
         * Any value other than 0 or 1, null included, maps to 0: 2 gives 0, 1 gives 1.
         */
        fun getStatusCode(): Int {
            return status?.takeIf { s -> s == 0 || s == 1 } ?: 0
        }

        /**
         * The server sends seconds: 30 gives 30000 ms, and a missing value gives 10 seconds, 10000
         * ms, not the ten-minute companion default.
         */
        fun getRefreshIntervalMillis(): Long {
            return 1_000L * (refreshIntervalInSeconds ?: 10L)
        }

        fun getCommonTextColorInt(): Int {
            // Color.parseColor throws for null or for strings it cannot parse, such as "#12";
            // runCatching turns that into white.
            return kotlin.runCatching { Color.parseColor(commonTextColor) }
                .getOrNull() ?: Color.WHITE
        }

        fun getHighlightTextColorInt(): Int {
            // Same parsing as the common colour, but the fallback is the business_color resource
            // read through the application instance.
            return kotlin.runCatching { Color.parseColor(highlightTextColor) }
                .getOrNull() ?: DriverApplication.getInstance().resources.getColor(R.color.business_color)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DynamicPriceInfo) return false
            // Compares raw fields, not normalised ones: status 5 and status null both give
            // getStatusCode 0, yet the objects are unequal.
            return this.status == other.status &&
                this.refreshIntervalInSeconds == other.refreshIntervalInSeconds &&
                this.bgUrl == other.bgUrl &&
                this.arrowUrl == other.arrowUrl &&
                this.iconUrl == other.iconUrl &&
                this.text == other.text &&
                this.commonTextColor == other.commonTextColor &&
                this.highlightTextColor == other.highlightTextColor
        }

        override fun hashCode(): Int {
            // Uses the same fields as equals with the usual 31 multiplier, and a null field
            // contributes 0, so equal objects hash alike.
            var result = status?.hashCode() ?: 0
            result = 31 * result + (refreshIntervalInSeconds?.hashCode() ?: 0)
            result = 31 * result + (bgUrl?.hashCode() ?: 0)
            result = 31 * result + (arrowUrl?.hashCode() ?: 0)
            result = 31 * result + (iconUrl?.hashCode() ?: 0)
            result = 31 * result + (text?.hashCode() ?: 0)
            result = 31 * result + (commonTextColor?.hashCode() ?: 0)
            result = 31 * result + (highlightTextColor?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "DynamicPriceInfo(status=$status, refreshIntervalInSeconds=$refreshIntervalInSeconds, bgUrl=$bgUrl, arrowUrl=$arrowUrl, iconUrl=$iconUrl, text=$text, commonTextColor=$commonTextColor, highlightTextColor=$highlightTextColor)"
        }
    }

    fun getDynamicPriceInfo(): DynamicPriceInfo? {
        // A non-zero errno yields null even when data was parsed.
        return this.takeIf { errno == 0 }?.data?.getDynamicPriceInfo()
    }

    companion object {
        // 默认10分钟刷新
        fun getDefaultRefreshInterval() = 10 * 60 * 1_000L
    }

}
