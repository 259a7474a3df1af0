/*
 * Models the Gson-parsed response of the order selection screen. The response wraps an optional
 * Data payload, which inherits paging, the order list, sort options and extra settings from
 * OrderInfo and adds optional closed, online-status-check and speed-check blocks. Calling
 * normalize() on the payload after parsing changes it in place: it numbers the sort types, marks
 * short pages as the last page, and replaces non-positive timing values with defaults. SortType
 * hands its name to the picker class f that it extends.
 */
package com.zenvinia.driver.orderselector.model

import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.view.picker.f
import com.google.gson.annotations.SerializedName
import com.zenvinia.driver.broadorder.model.BroadOrder
import com.zenvinia.driver.carstatus.model.SetOnlineStatusResponse
import com.zenvinia.driver.orderselector.OrderSelectorConstants
import com.zenvinia.driver.util.ReflectUtil
import com.zenvinia.driver.util.StringUtil
import java.io.Serializable
import java.util.ArrayList

data class OrderSelectorResponse(
        @SerializedName("data") val data: Data? = null) : BaseNetResponse() {

    data class Data(@SerializedName("closed") val disallowInfo: OrderSelectorDisableInfo? = null,
                    @SerializedName("set_online_check") val startOffInterceptInfo: SetOnlineStatusResponse? = null,
                    @SerializedName("speed_check") val speedInterceptInfo: SpeedInterceptInfo?=null
    ): OrderInfo(),Serializable


    open class OrderInfo(
        @SerializedName("total_num") private val totalNum: Int = 0,
        @SerializedName("has_next") private var hasNextFlag: Int = 1,  //this 0-没有 1-有
        @SerializedName("order_list") val orderList: ArrayList<BroadOrder> = ArrayList(),
        @SerializedName("sort_type_set") val sortTypeList: ArrayList<SortType> = ArrayList(),
        @SerializedName("extra_info") val extraInfo: ExtraInfo? = null
    ) : Serializable {
        /**
         * Only a flag of exactly 1 means more pages; 0 or any other value counts as the last page.
         */
        fun hasNext() = hasNextFlag == 1

        fun normalize(): OrderInfo {
            // After this loop each sort type's index equals its list position, so the third entry
            // gets 2.
            for ((index, it) in sortTypeList.withIndex()) {
                it.setIndex(index)
            }

            // A page with fewer than 30 orders is treated as the last page whatever the server
            // sent, so 12 orders set the flag to 0, while 30 or more keep the server value.
            if (orderList.size < 30) {
                hasNextFlag = 0
            }
            // Skipped when extra_info is absent; otherwise a refresh time of 0 or -5 becomes 30
            // seconds and a close interval of 0 becomes 180 seconds.
            extraInfo?.apply {
                if (autoRefreshDurationInSeconds <= 0) {
                    autoRefreshDurationInSeconds = 30
                }

                if (closeAlertDurationInSeconds <= 0) {
                    closeAlertDurationInSeconds = 3 * 60
                }
            }
            return this
        }

    }


    data class SortType(
        @SerializedName("type") val value: Int = 0,
        @SerializedName("name") override val name: String = "",
        @JvmField private var index: Int = 0
    ) : f(name), Serializable {

        fun getIndex(): Int {
            return index
        }

        fun setIndex(index: Int): SortType {
            // the picker displays mData; fill it from name when it is empty
            if (StringUtil.isEmpty(a())) {
                ReflectUtil.setField(this, "mData", name)
            }
            this.index = index
            return this
        }

    }

    data class ExtraInfo(
        @SerializedName("auto_refresh_time") var autoRefreshDurationInSeconds: Long = 30,
        @SerializedName("auto_refresh_desc") val autoRefreshDesc: String = OrderSelectorConstants.accessor.getAutoRefreshDesc(),
        @SerializedName("close_alert_interval") var closeAlertDurationInSeconds: Long = 3 * 60,
        @SerializedName("close_desc") val closeAlertDesc: String = OrderSelectorConstants.accessor.getCloseNoticeDesc(),
        @SerializedName("close_time") val closeAlertTimeStampInSecond: Long = 0,
        @SerializedName("sort_type") val selectedSortType: Int = 0,
        @SerializedName("fresh_order_num") val orderCount: Int = 0) : Serializable


}
