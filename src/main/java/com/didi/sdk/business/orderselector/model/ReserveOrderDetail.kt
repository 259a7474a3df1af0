/*
 * Holds the server response for one reserved order's detail page, read by Gson under the "data"
 * key. Data extends ReserveOrderPage and adds the title, the total price, the grab button text,
 * search settings, recommended orders and route plans. Every field may be missing, so each one
 * defaults to null.
 */
package com.didi.sdk.business.orderselector.model

import com.didi.sdk.business.api.MapServiceProvider
import com.didi.sdk.foundation.net.BaseNetResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class ReserveOrderDetail(@SerializedName("data") val data: Data? = null) : BaseNetResponse() {
    /**
     * The trailing commas and null defaults let Gson or a caller leave out any field; a missing
     * JSON key stays null.
     */
    data class Data(
        @SerializedName("title") val title: String? = null,
        @SerializedName("sub_title") val subTitle: String? = null,
        @SerializedName("total_price") val totalPrice: String? = null,
        @SerializedName("recommend") val recommend: Recommend? = null,
        @SerializedName("search_setting") val searchSettings: ReserveOrderListResponse.ExtraInfo.SearchSettings? = null,
        @SerializedName("grab_button_txt") val grabButtonTxt: String? = null,
        @SerializedName("recommend_order_list") val recommendOrderList: ArrayList<ReserveOrderListResponse.ReserveOrder>? = null,
        @SerializedName("route_list") val routeList: ArrayList<MapServiceProvider.RoutePlanData>? = null,
    ) : ReserveOrderListResponse.ReserveOrderPage(), Serializable

    /**
     * Holds an optional title and subtitle for the recommendation block.
     */
    data class Recommend(
        @SerializedName("recommend_title") val recommendTitle: String? = null,
        @SerializedName("recommend_sub_title") val recommendSubTitle: String? = null
    ) : Serializable
}
