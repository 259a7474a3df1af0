/*
 * Holds the speed-check prompt (error code, title, text, button label and speech text) and can be
 * passed either by Java serialization or as an Android Parcel.
 */
package com.zenvinia.driver.orderselector.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SpeedInterceptInfo(@SerializedName("errno") private val errCode:Int,
                      @SerializedName("msg_title")val title:String?,
                      @SerializedName("msg_text")val content:String?,
                      @SerializedName("msg_button")val btnText:String?,
                      @SerializedName("msg_tts")val tts:String?):Parcelable,Serializable{

    /**
     * Reads values in exactly the order writeToParcel writes them, an int followed by four
     * strings; changing one side without the other shifts every field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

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
     * Named CREATOR so the Android runtime can find it when rebuilding instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<SpeedInterceptInfo> {
        override fun createFromParcel(parcel: Parcel): SpeedInterceptInfo {
            return SpeedInterceptInfo(parcel)
        }

        override fun newArray(size: Int): Array<SpeedInterceptInfo?> {
            return arrayOfNulls(size)
        }
    }
}
