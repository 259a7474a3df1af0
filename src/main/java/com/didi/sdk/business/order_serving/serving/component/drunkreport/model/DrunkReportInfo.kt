/*
 * Gson response model for a drunk-report question: its data block carries a question id, the
 * question text, an icon URL and an optional list of answer buttons. When the button list is
 * absent, buttonsOrDefault builds a yes/no pair from app string resources through the global
 * context provider, so that provider must have a context before the defaults are built.
 */
package com.didi.sdk.business.order_serving.serving.component.drunkreport.model

import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.foundation.net.BaseNetResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DrunkReportInfo : BaseNetResponse() {

    @SerializedName("data")
    val data: Data? = null

    class Data : Serializable {

        @SerializedName("question_id")
        val questionId: String? = null

        @SerializedName("question_content")
        val question: String? = null

        @SerializedName("icon_url")
        val iconUrl: String? = null

        @SerializedName("button_list")
        val buttons: ArrayList<Button>? = null

        // Falls back to a yes/no pair when the server sends no buttons
        fun buttonsOrDefault(): ArrayList<Button> {
            // Only a missing field triggers the defaults; a present but empty list is returned as
            // is.
            return buttons ?: arrayListOf(Button.yesButton(), Button.noButton())
        }
    }

    /**
     * The default yes button has type "1" and the default no button "0"; server buttons carry
     * their own positive_button_type, which may be null.
     */
    class Button(@SerializedName("content") val text: String, @SerializedName("positive_button_type") val type: String?) : Serializable {
        companion object {

            fun yesButton(): Button {
                val context = ContextProviderService.getInstance().context
                return Button(context.getString(R.string.yes_simple), "1")
            }

            fun noButton(): Button {
                val context = ContextProviderService.getInstance().context
                return Button(context.getString(R.string.no_simple), "0")
            }
        }
    }
}
