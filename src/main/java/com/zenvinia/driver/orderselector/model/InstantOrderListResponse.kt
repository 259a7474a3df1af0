/*
 * Gson model for the instant order list reply, where Data combines the paging fields of OrderInfo
 * with the closed, set_online_check and speed_check intercept info at the same JSON level.
 * Constructor defaults cover absent fields, but explicit values from the server override them.
 * normalizeOrders repairs this after parsing: it numbers the sort types, derives the next-page
 * flag from the page size and restores positive refresh and alert durations.
 */
package com.zenvinia.driver.orderselector.model

import com.didi.sdk.foundation.net.BaseNetResponse
import com.google.gson.annotations.SerializedName
import com.zenvinia.driver.broadorder.model.BroadOrder
import com.zenvinia.driver.carstatus.model.SetOnlineStatusResponse
import com.zenvinia.driver.orderselector.OrderSelectorConstants
import java.io.Serializable

data class InstantOrderListResponse(
        @SerializedName("data") val data: Data? = null
) : BaseNetResponse() {
    open class OrderInfo(
            @SerializedName("total_num") var totalNum: Int = 0,
            @SerializedName("has_next") var hasNextFlag: Int = 1,
            @SerializedName("order_list") var orderList: ArrayList<BroadOrder> = arrayListOf(),
            @SerializedName("sort_type_set") var sortTypeList: ArrayList<OrderSelectorSortType> = arrayListOf(),
            @SerializedName("extra_info") var extraInfo: ExtraInfo? = null
    ) : Serializable {
        /**
         * Only the value 1 counts as having a next page, and the default assumes one until
         * normalizeOrders says otherwise.
         */
        fun hasNext() = hasNextFlag == 1

        /**
         * Wrapped in apply so it returns the same object for chaining. Example: a page of 12
         * orders with has_next 1 ends with hasNextFlag 0, and an auto_refresh_time of 0 becomes
         * 30.
         */
        fun normalizeOrders() = apply {
            // Each sort type receives its list position, 0 for the first.
            sortTypeList.forEachIndexed { index, orderSelectorSortType -> orderSelectorSortType.setIndex(index) }

            // fewer than a full page of 30 orders means there is no next page
            if (orderList.size < 30) {
                hasNextFlag = 0
            }

            extraInfo?.let { extraInfo ->
                if (extraInfo.autoRefreshDurationInSeconds <= 0) {
                    extraInfo.autoRefreshDurationInSeconds = 30L
                }
                if (extraInfo.closeAlertDurationInSeconds <= 0) {
                    extraInfo.closeAlertDurationInSeconds = 180L
                }
            }
        }
    }

    data class ExtraInfo(
            @SerializedName("auto_refresh_time") var autoRefreshDurationInSeconds: Long = 30,
            @SerializedName("auto_refresh_desc") var autoRefreshDesc: String = OrderSelectorConstants.DefaultValues.defaultAutoRefreshDesc(),
            @SerializedName("close_alert_interval") var closeAlertDurationInSeconds: Long = 180,
            @SerializedName("close_desc") var closeAlertDesc: String = OrderSelectorConstants.DefaultValues.defaultCloseAlertDesc(),
            @SerializedName("close_time") var closeAlertTimeStampInSecond: Long = 0,
            @SerializedName("sort_type") var selectedSortType: Int = 0,
            @SerializedName("fresh_order_num") var orderCount: Int = 0
    ) : Serializable

    data class Data(
            @SerializedName("closed") var disallowInfo: OrderSelectorDisableInfo? = null,
            @SerializedName("set_online_check") var startOffInterceptInfo: SetOnlineStatusResponse? = null,
            @SerializedName("speed_check") var speedInterceptInfo: OrderSelectorSpeedInterceptInfo? = null
    ) : OrderInfo(), Serializable
}
