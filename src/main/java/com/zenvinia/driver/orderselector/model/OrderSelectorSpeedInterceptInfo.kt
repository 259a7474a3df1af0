/*
 * Holds a speed-interception message (error code, title, text, button label, spoken text), parsed
 * from JSON by Gson and passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must stay in step, writing and reading one int then four strings, or fields
 * shift.
 */
package com.zenvinia.driver.orderselector.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class OrderSelectorSpeedInterceptInfo(@SerializedName("errno") private val errCode: Int,
                                           @SerializedName("msg_title") val title: String?,
                                           @SerializedName("msg_text") val content: String?,
                                           @SerializedName("msg_button") val btnText: String?,
                                           @SerializedName("msg_tts") val tts: String?) : Parcelable, Serializable {
    /**
     * Reads values back in exactly the order writeToParcel wrote them; a null string comes back as
     * null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(errCode)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(btnText)
        parcel.writeString(tts)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static CREATOR field, and naming the companion CREATOR makes Kotlin emit
     * that field.
     */
    companion object CREATOR : Parcelable.Creator<OrderSelectorSpeedInterceptInfo> {
        override fun createFromParcel(parcel: Parcel): OrderSelectorSpeedInterceptInfo {
            return OrderSelectorSpeedInterceptInfo(parcel)
        }

        override fun newArray(size: Int): Array<OrderSelectorSpeedInterceptInfo?> {
            return arrayOfNulls(size)
        }
    }
}
