/*
 * Models one route entry that Gson fills from snake_case JSON keys, with nested status and
 * bottom-banner details; Route, StatusInfo and BottomInfo all implement Serializable.
 */
package com.didi.sdk.business.orderselector.model

import com.didi.sdk.business.api.MapServiceProvider
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor and keys
 * absent from the JSON keep these defaults; is_cyborg_auto maps to isAutoGrab and ride_limit to
 * passingDegree, and the three times are raw Long values whose unit is not fixed here.
 */
data class Route(
    @SerializedName("route_id") var routeId: String? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("from_address") var fromAddress: String? = null,
    @SerializedName("to_address") var toAddress: String? = null,
    @SerializedName("status_info") var statusInfo: StatusInfo? = null,
    @SerializedName("bottom_info") var bottomInfo: BottomInfo? = null,
    @SerializedName("start_point") var startPoi: MapServiceProvider.Poi? = null,
    @SerializedName("end_point") var endPoi: MapServiceProvider.Poi? = null,
    @SerializedName("start_time") var startTime: Long = 0,
    @SerializedName("end_time") var endTime: Long = 0,
    @SerializedName("expire_time") var expireTime: Long = 0,
    @SerializedName("is_cyborg_auto") var isAutoGrab: Int = 0,
    @SerializedName("ride_limit") var passingDegree: Int = 0
) : Serializable {

    /**
     * Four parameters lack defaults, so there is no no-argument constructor and Gson creates the
     * object without running one; fields missing from the JSON then stay null, backgroundColor
     * included despite its default.
     */
    data class StatusInfo(
        @SerializedName("status") var status: Int?,
        @SerializedName("text") var text: String?,
        @SerializedName("text_color") var text_color: String?,
        @SerializedName("background_color") var backgroundColor: List<String>? = null,
        @SerializedName("button_text") var btnText: String?
    ) : Serializable {

        companion object
    }

    /**
     * backgroundColor here is a single string, whereas StatusInfo takes a list of them.
     */
    data class BottomInfo(
        @SerializedName("icon_url") val iconUrl: String? = null,
        @SerializedName("text") val text: String? = null,
        @SerializedName("background_color") val backgroundColor: String? = null
    ) : Serializable
}
