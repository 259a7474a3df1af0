/*
 * Gson-mapped response for the register guide page. Its data wrapper carries the page title,
 * header background URL, activity info and order info. OrderInfo adds a total text and its
 * highlight color to the reserve order page fields it inherits.
 */
package com.didi.sdk.business.register_guide.model

import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse
import com.didi.sdk.foundation.net.BaseNetResponse
import com.google.gson.annotations.SerializedName

data class RegisterGuideResponse(
    @SerializedName("data")
    val data: ResponseData? = null,
) : BaseNetResponse() {
    data class ResponseData(
        @SerializedName("page_title")
        val pageTitle: String? = null,
        @SerializedName("page_background_url")
        val pageHeaderBgUrl: String? = null,
        @SerializedName("activity_info")
        var activityInfo: ActivityInfo? = null,
        @SerializedName("order_info")
        val orderInfo: OrderInfo? = null,
    )


    /**
     * Extends ReserveOrderListResponse.ReserveOrderPage, so the order list fields are parsed
     * alongside the two total-text fields.
     */
    class OrderInfo(
        @SerializedName("total_text")
        val totalTips: String? = null,
        @SerializedName("total_text_highlight_color")
        val totalTipsHighlightColor: String? = null
    ) : ReserveOrderListResponse.ReserveOrderPage()
}
