/*
 * Models the response for one reserved order's detail page: headline texts, total price, a
 * recommendation block, search settings, grab button text, recommended orders and route plans.
 * Gson fills Data from the "data" key. Every field is nullable and defaults to null, so missing
 * keys leave nulls.
 */
package com.zenvinia.driver.orderselector.model

import com.didi.sdk.foundation.net.BaseNetResponse
import com.google.gson.annotations.SerializedName
import com.zenvinia.driver.pages.orderflow.common.net.model.NRoutePlanData

import java.io.Serializable

class ReserveOrderDetail(@SerializedName("data") val data: Data? = null) : BaseNetResponse() {
    data class Data(
            @SerializedName("title") val title: String? = null,
            @SerializedName("sub_title") val subTitle: String? = null,
            @SerializedName("total_price") val totalPrice: String? = null,
            @SerializedName("recommend") val recommend: Recommend? = null,
            @SerializedName("search_setting") val searchSettings: ReserveOrderListResponse.ExtraInfo.SearchSettings? = null,
            @SerializedName("grab_button_txt") val grabButtonTxt: String? = null,
            @SerializedName("recommend_order_list") val recommendOrderList: ArrayList<ReserveOrderListResponse.ReserveOrder>? = null,
            @SerializedName("route_list") val routeList: ArrayList<NRoutePlanData>? = null,
    ) : ReserveOrderListResponse.OrderListPage(), Serializable
    /**
     * Recommendation headline pair; either part may be absent.
     */
    data class Recommend(
            @SerializedName("recommend_title")
            val recommendTitle: String? = null,

            @SerializedName("recommend_sub_title")
            val recommendSubTitle: String? = null
    ) : Serializable
}
