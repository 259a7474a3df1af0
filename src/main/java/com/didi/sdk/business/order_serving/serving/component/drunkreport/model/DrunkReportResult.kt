/*
 * Gson response model for the outcome of a drunk report: the text content, an icon URL and how
 * many seconds to show them. getShowDurationInSecond turns the raw show_time into a usable value,
 * so 0 or -2 gives 3 and 5 gives 5.
 */
package com.didi.sdk.business.order_serving.serving.component.drunkreport.model

import com.didi.sdk.foundation.net.BaseNetResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DrunkReportResult : BaseNetResponse() {

    @SerializedName("data")
    val data: Data? = null

    class Data : Serializable {

        @SerializedName("show_time")
        val showDurationInSecond: Int? = null

        @SerializedName("icon_url")
        val iconUrl: String? = null

        @SerializedName("content")
        val content: String? = null

        // Non-positive or missing durations fall back to 3 seconds
        fun getShowDurationInSecond(): Int {
            return if (showDurationInSecond != null && showDurationInSecond > 0) {
                showDurationInSecond
            } else {
                3
            }
        }
    }
}
