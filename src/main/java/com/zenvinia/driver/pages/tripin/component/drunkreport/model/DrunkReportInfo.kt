/*
 * Holds a network response whose optional data block carries a question, its id, an icon URL and a
 * list of answer buttons, filled by Gson from the JSON keys. When the server sends no button list,
 * getButtons builds a local yes/no pair instead.
 */
package com.zenvinia.driver.pages.tripin.component.drunkreport.model

import com.didi.sdk.foundation.net.BaseNetResponse
import com.google.gson.annotations.SerializedName
import com.zenvinia.driver.R
import com.zenvinia.driver.app.DriverApplication
import java.io.Serializable
import java.util.ArrayList

/**
 * Description :司机疑似酒驾弹窗信息
 */
class DrunkReportInfo : BaseNetResponse() {

    @SerializedName("data")
    val data: Data? = null


    class Data : Serializable {
        @SerializedName("question_id")
        val questionId: String? = null

        @SerializedName("question_content")
        val question: String? = null

        @SerializedName("icon_url")
        private val iconUrl: String? = null

        @SerializedName("button_list")
        private var buttonList: ArrayList<Button>? = null

        fun getButtons(): ArrayList<Button> {
            // The fallback is used only when button_list is absent or null; an empty list from the
            // server is returned as it is. Each fallback call builds a new list.
            return buttonList ?: arrayListOf(Button.FACTORY.yesButton(), Button.FACTORY.noButton())
        }

    }


    class Button(
            @SerializedName("content")
            val text: String,
            @SerializedName("positive_button_type")
            val type: String?) : java.io.Serializable {
        companion object FACTORY {
            /**
             * The yes button carries type "1" and the no button type "0", with their text taken
             * from the app's string resources.
             */
            fun yesButton() = Button(DriverApplication.getInstance().getString(R.string.yes_simple), "1")

            fun noButton() = Button(DriverApplication.getInstance().getString(R.string.no_simple), "0")

        }
    }

}
