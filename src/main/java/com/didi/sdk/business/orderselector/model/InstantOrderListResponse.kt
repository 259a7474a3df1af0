/*
 * These are Gson-mapped models for the instant order list response. Data inherits the paging, sort
 * and extra-info fields from OrderInfo and adds intercept info read from the same JSON object.
 * After parsing, applyDefaults must be called before hasNext or the durations are read. It numbers
 * the sort types, decides paging from the page size, and fills in positive refresh and close-alert
 * durations. The hand-written equals and hashCode compare only the fields each class lists.
 */
package com.didi.sdk.business.orderselector.model

import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.business.broadorder.model.BroadOrder
import com.didi.sdk.business.orderselector.OrderSelectorConstants
import com.didi.sdk.foundation.net.BaseNetResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Equality and hash depend only on data.
 */
class InstantOrderListResponse(@SerializedName("data") val data: Data? = null)
    : BaseNetResponse() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is InstantOrderListResponse) return false

        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "InstantOrderListResponse(data=$data)"
    }

    /**
     * This class is open so that Data can take its order list, sort types and extra info from the
     * same JSON level.
     */
    open class OrderInfo(
            @SerializedName("total_num")
            private var totalNum: Int = 0,
            @SerializedName("has_next") //1有值 0无值
            private var hasNextFlag: Int = 1,
            @SerializedName("order_list")
            val orderList: ArrayList<BroadOrder> = ArrayList(),
            @SerializedName("sort_type_set")
            val sortTypeList: ArrayList<OrderSelectorSortType> = ArrayList(),
            @SerializedName("extra_info")
            val extraInfo: ExtraInfo? = null,
            @SerializedName("wechat_info")
            val wechatInfo: WechatInfo? = null
    ) : Serializable {

        /**
         * Changes this instance in place and returns it, so the call can be chained right after
         * parsing.
         */
        fun applyDefaults(): OrderInfo {
            // Each sort type records its own position. For example, three types get indices 0, 1
            // and 2.
            for (i in sortTypeList.indices) {
                sortTypeList[i].setIndex(i)
            }

            // A page with fewer than 30 orders is treated as the last page whatever has_next said.
            // For example, 29 orders gives hasNextFlag 0. With 30 or more, the server flag is
            // kept.
            if (orderList.size < 30) {//当返回的订单数小于30代表没有下一页了
                hasNextFlag = 0
            }

            if (extraInfo != null) {
                // Zero or negative durations fall back to the constructor defaults. For example,
                // auto_refresh_time 0 becomes 30 and close_alert_interval -1 becomes 180. Positive
                // values such as 15 are kept.
                if (extraInfo.autoRefreshDurationInSeconds <= 0) {
                    extraInfo.autoRefreshDurationInSeconds = 30L
                }
                if (extraInfo.closeAlertDurationInSeconds <= 0) {
                    extraInfo.closeAlertDurationInSeconds = 180L
                }
            }
            return this
        }

        /**
         * This is true only when the flag is exactly 1, so any other server value, such as 2,
         * reads as no next page.
         */
        fun hasNext(): Boolean {
            return hasNextFlag == 1
        }
    }

    /**
     * The two duration fields are var so that applyDefaults can rewrite them. The two text fields
     * default to strings from OrderSelectorConstants.
     */
    class ExtraInfo(
            @SerializedName("auto_refresh_time") //自动轮询时间
            var autoRefreshDurationInSeconds: Long = 30,
            @SerializedName("auto_refresh_desc") //自动轮询文案
            val autoRefreshDesc: String = OrderSelectorConstants.Companion.getDefaultAutoRefreshDesc(),
            @SerializedName("close_alert_interval") //倒计时时间
            var closeAlertDurationInSeconds: Long = 180,
            @SerializedName("close_desc")
            val closeAlertDesc: String = OrderSelectorConstants.Companion.getDefaultCloseAlertDesc(),
            @SerializedName("close_time") //关闭接单到期时间
            val closeAlertTimeStampInSecond: Long = 0,
            @SerializedName("sort_type")
            val selectedSortType: Int = 0,
            @SerializedName("fresh_order_num") //新订单数量
            val orderCount: Int = 0,
            @SerializedName("effective_right_info") //生效时间区间描述
            val effectiveRightInfo: EffectiveRightInfo? = null
    ) : Serializable {
        /**
         * All eight fields take part, including the nested EffectiveRightInfo, which is compared
         * by its own equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is ExtraInfo) return false

            if (autoRefreshDurationInSeconds != other.autoRefreshDurationInSeconds) return false
            if (autoRefreshDesc != other.autoRefreshDesc) return false
            if (closeAlertDurationInSeconds != other.closeAlertDurationInSeconds) return false
            if (closeAlertDesc != other.closeAlertDesc) return false
            if (closeAlertTimeStampInSecond != other.closeAlertTimeStampInSecond) return false
            if (selectedSortType != other.selectedSortType) return false
            if (orderCount != other.orderCount) return false
            if (effectiveRightInfo != other.effectiveRightInfo) return false

            return true
        }

        /**
         * Uses the usual multiply-by-31 fold over the same eight fields as equals. The Int fields
         * are added directly, without calling hashCode.
         */
        override fun hashCode(): Int {
            var result = autoRefreshDurationInSeconds.hashCode()
            result = 31 * result + autoRefreshDesc.hashCode()
            result = 31 * result + closeAlertDurationInSeconds.hashCode()
            result = 31 * result + closeAlertDesc.hashCode()
            result = 31 * result + closeAlertTimeStampInSecond.hashCode()
            result = 31 * result + selectedSortType
            result = 31 * result + orderCount
            result = 31 * result + (effectiveRightInfo?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ExtraInfo(autoRefreshDurationInSeconds=$autoRefreshDurationInSeconds, autoRefreshDesc=$autoRefreshDesc, closeAlertDurationInSeconds=$closeAlertDurationInSeconds, closeAlertDesc=$closeAlertDesc, closeAlertTimeStampInSecond=$closeAlertTimeStampInSecond, selectedSortType=$selectedSortType, orderCount=$orderCount, effectiveRightInfo=$effectiveRightInfo)"
        }

        /**
         * Wraps one text value. Its equality and hash follow txt, and null txt hashes to 0.
         */
        class EffectiveRightInfo(@SerializedName("txt") val txt: String? = null) : Serializable {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true

                if (other !is EffectiveRightInfo) return false

                if (txt != other.txt) return false

                return true
            }

            override fun hashCode(): Int {
                return txt?.hashCode() ?: 0
            }

            override fun toString(): String {
                return "EffectiveRightInfo(txt=$txt)"
            }
        }
    }

    /**
     * These are the intercept details for the list request, read from the closed, set_online_check
     * and speed_check keys.
     */
    class Data(
            @SerializedName("closed")
            val disallowInfo: OrderSelectorDisableInfo? = null,
            @SerializedName("set_online_check")
            val startOffInterceptInfo: OnlineStateServiceProvider.SetOnlineStatusResponse? = null,
            @SerializedName("speed_check")
            val speedInterceptInfo: OrderSelectorSpeedInterceptInfo? = null
    ) : OrderInfo(), Serializable {

        /**
         * Only the three intercept fields are compared. Two Data objects with different order
         * lists but equal intercept info are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Data) return false

            if (disallowInfo != other.disallowInfo) return false
            if (startOffInterceptInfo != other.startOffInterceptInfo) return false
            if (speedInterceptInfo != other.speedInterceptInfo) return false

            return true
        }

        /**
         * Hashes the same three fields that equals compares, with each null field counting as 0.
         */
        override fun hashCode(): Int {
            var result = disallowInfo?.hashCode() ?: 0
            result = 31 * result + (startOffInterceptInfo?.hashCode() ?: 0)
            result = 31 * result + (speedInterceptInfo?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Data(disallowInfo=$disallowInfo, startOffInterceptInfo=$startOffInterceptInfo, speedInterceptInfo=$speedInterceptInfo)"
        }

    }
}
