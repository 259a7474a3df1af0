/*
 * Carries the message shown when a speed check intercepts an order: an error code plus a title,
 * body, button label and text-to-speech line, read by Gson from the "errno" and "msg_*" keys. It
 * can be passed between Android components as a Parcelable or through Java serialization. The
 * Parcel constructor and writeToParcel must handle the five fields in the same order, one int
 * followed by four strings. CREATOR rebuilds instances from a Parcel.
 */
package com.didi.sdk.business.orderselector.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OrderSelectorSpeedInterceptInfo(
    @SerializedName("errno") private val errCode: Int,
    @SerializedName("msg_title") val title: String?,
    @SerializedName("msg_text") val content: String?,
    @SerializedName("msg_button") val btnText: String?,
    @SerializedName("msg_tts") val tts: String?): Parcelable, Serializable {

    /**
     * Reads the fields in the same order that writeToParcel writes them, so adding or reordering a
     * field means changing both places.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(errCode)
        dest.writeString(title)
        dest.writeString(content)
        dest.writeString(btnText)
        dest.writeString(tts)
    }



    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares the private errCode as well, so two messages with the same text but different codes
     * are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderSelectorSpeedInterceptInfo) return false
        return errCode == other.errCode && title == other.title && content == other.content && btnText == other.btnText && tts == other.tts
    }

    override fun hashCode(): Int {
        var result = errCode
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (btnText?.hashCode() ?: 0)
        result = 31 * result + (tts?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OrderSelectorSpeedInterceptInfo(errCode=$errCode, title=$title, content=$content, btnText=$btnText, tts=$tts)"
    }

    /**
     * A companion object named CREATOR gives the class the static CREATOR field that Android looks
     * up when it unparcels this type.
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
