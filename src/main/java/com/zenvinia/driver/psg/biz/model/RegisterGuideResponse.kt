/*
 * Gson parses a registration-guide payload into this type. The JSON "data" object becomes
 * GuideData, which holds the page title, header background URL, activity info and order info.
 * OrderInfo reuses the order-list page fields and adds a total text with its highlight colour.
 */
package com.zenvinia.driver.psg.biz.model

import com.didi.sdk.foundation.net.BaseNetResponse
import com.google.gson.annotations.SerializedName
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse

data class RegisterGuideResponse(
        @SerializedName("data")
        val data: GuideData? = null
) : BaseNetResponse() {

    data class GuideData(
            @SerializedName("page_title")
            var pageTitle: String? = null,

            @SerializedName("page_background_url")
            var pageHeaderBgUrl: String? = null,

            @SerializedName("activity_info")
            var activityInfo: ActivityInfo? = null,

            @SerializedName("order_info")
            var orderInfo: OrderInfo? = null
    ) {
        /**
         * Overrides the generated data-class string so the output is labelled "Data(" rather than
         * "GuideData(".
         */
        override fun toString(): String {
            return "Data(pageTitle=$pageTitle, pageHeaderBgUrl=$pageHeaderBgUrl, activityInfo=$activityInfo, orderInfo=$orderInfo)"
        }
    }

    /**
     * Inherits the order-list page fields from ReserveOrderListResponse.OrderListPage and adds
     * only the two total-text fields.
     */
    class OrderInfo(
            @SerializedName("total_text")
            var totalTips: String? = null,

            @SerializedName("total_text_highlight_color")
            var totalTipsHighlightColor: String? = null
    ) : ReserveOrderListResponse.OrderListPage()
}
