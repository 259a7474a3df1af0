/*
 * Holds one route as read from JSON by Gson, using the snake_case key in each @SerializedName, and
 * lets it travel between components through java.io.Serializable. A Route carries address strings,
 * start and end points, three Long times and two Int values, plus a nested StatusInfo with status
 * text, colours and button text and a BottomInfo with an icon, text and colour for the hint line.
 */
package com.zenvinia.driver.orderselector.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor; Gson builds
 * through it, and keys missing from the JSON keep these defaults: null for objects and 0 for the
 * times, isAutoGrab and passingDegree.
 */
data class Route(
    @SerializedName(value = "route_id")
    val route_id: String? = null,//路线ID
    @SerializedName(value = "title")
    val title: String? = null,//路线标题
    @SerializedName(value = "from_address")
    val fromAddress: String? = null,//出发地址
    @SerializedName(value = "to_address")
    val toAddress: String? = null,//结束地址
    @SerializedName(value = "status_info")
    val statusInfo: StatusInfo? = null,//路线状态信息
    @SerializedName(value = "bottom_info")
    val bottomInfo: BottomInfo? = null,//路线下方提示文案
    @SerializedName(value = "start_point")
    val startPoi: Poi? = null,//出发点
    @SerializedName(value = "end_point")
    val endPoi: Poi? = null,//终点
    @SerializedName(value = "start_time")
    val startTime: Long = 0,//路线开始时间
    @SerializedName(value = "end_time")
    val endTime: Long = 0,//路线结束时间
    @SerializedName(value = "expire_time")
    val expireTime: Long = 0,//路线过期时间
    @SerializedName(value = "is_cyborg_auto")
    val isAutoGrab: Int = 0,
    @SerializedName(value = "ride_limit")
    val passingDegree: Int = 0
) : Serializable {

    /**
     * backgroundColor here is a list of colour strings, unlike the single string in BottomInfo;
     * status is a nullable Int, so a missing key gives null rather than 0.
     */
    data class StatusInfo(
        @SerializedName(value = "status")
        val status: Int? = null,//状态值
        @SerializedName(value = "text")
        val text: String? = null,
        @SerializedName(value = "text_color")
        val text_color: String? = null,
        @SerializedName(value = "background_color")
        val backgroundColor: List<String>? = null,
        @SerializedName(value = "button_text")
        val btnText: String? = null
    ) : Serializable {
        /**
         * The empty companion object gives extension functions a StatusInfo.Companion receiver to
         * attach to.
         */
        companion object
    }

    data class BottomInfo(
        @SerializedName(value = "icon_url")
        val iconUrl: String? = null,
        @SerializedName(value = "text")
        val text: String? = null,
        @SerializedName(value = "background_color")
        val backgroundColor: String? = null,
    ) : Serializable

}
