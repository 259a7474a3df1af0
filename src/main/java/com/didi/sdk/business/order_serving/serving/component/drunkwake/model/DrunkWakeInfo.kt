/*
 * Gson response model for the drunk-wake card. Its data block holds the card text, the button
 * label and the URL that a tap opens, and any of these may be missing.
 */
package com.didi.sdk.business.order_serving.serving.component.drunkwake.model

import com.didi.sdk.foundation.net.BaseNetResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DrunkWakeInfo : BaseNetResponse() {
    @SerializedName("data")
    val data: Data? = null

    class Data : Serializable {
        @SerializedName("content")
        val contentDesc: String? = null

        @SerializedName("btn_content")
        val btnContent: String? = null

        @SerializedName("btn_url")
        val btnUrl: String? = null
    }
}
