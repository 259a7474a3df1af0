/*
 * Models a payload describing why order selection is unavailable, parsed from JSON by Gson through
 * the SerializedName keys and passed between Android components as a Parcelable. The outer class
 * holds a state code, a header, time and fence availability parts, a tips string and an advantage
 * block. collectAvailableItems turns the private time and fence parts into uniform
 * AvailableInfoItem rows for display. Every Parcelable type here reads its fields in its Parcel
 * constructor in the same order its writeToParcel writes them, so the two must always be changed
 * together. The nested types also implement Serializable and field-by-field equals and hashCode.
 */
package com.didi.sdk.business.orderselector.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OrderSelectorDisableInfo(
        @field:SerializedName("open_type") val openState: Int,
        @field:SerializedName("main_title") val headInfo: HeaderInfo?,
        @field:SerializedName("open_time") private val timeInfo: AvailableTimeInfo?,
        @field:SerializedName("open_fence") private val fenceInfo: AvailableFenceInfo?,
        @field:SerializedName("safety_tips") val tips: String?,
        @field:SerializedName("advantage_desc") val advantageInfo: AdvantageInfo?) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes: int, header, time part, fence part, tips
     * string, advantage part; a part written as null comes back as null.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readParcelable(HeaderInfo::class.java.classLoader), parcel.readParcelable(AvailableTimeInfo::class.java.classLoader), parcel.readParcelable(AvailableFenceInfo::class.java.classLoader), parcel.readString(), parcel.readParcelable(AdvantageInfo::class.java.classLoader)) {}

    /**
     * Always returns a new, non-null list with the time item first and the fence item second; a
     * missing part is skipped, so the list holds zero, one or two items, e.g. timeInfo null and
     * fenceInfo present gives a one-item list with the fence row.
     */
    fun collectAvailableItems(): ArrayList<AvailableInfoItem> {
        val toReturn = ArrayList<AvailableInfoItem>()
        timeInfo?.let {
            // Both shown toAvailableInfoItem implementations always build an item, so this null
            // check only satisfies their nullable declared return type.
            it.toAvailableInfoItem()?.let {
                toReturn.add(it)
            }
        }
        fenceInfo?.let {
            it.toAvailableInfoItem()?.let {
                toReturn.add(it)
            }
        }
        return toReturn
    }

    /**
     * The order of these writes is the contract with the Parcel constructor above; reordering or
     * inserting a field without mirroring it there misreads every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(openState)
        parcel.writeParcelable(headInfo, flags)
        parcel.writeParcelable(timeInfo, flags)
        parcel.writeParcelable(fenceInfo, flags)
        parcel.writeString(tips)
        parcel.writeParcelable(advantageInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Header text plus a Long time value from the nearest_begin_time key; exposed publicly, unlike
     * the time and fence parts.
     */
    class HeaderInfo(
            @field:SerializedName("head") val title: String?,
            @field:SerializedName("second_head")  val subTitleSuffix: String?,
            @field:SerializedName("nearest_begin_time") val openTimePointInSeconds: Long) : Parcelable, Serializable {
        /**
         * Two strings, then the Long, matching writeToParcel below.
         */
        constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readLong()) {}

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(subTitleSuffix)
            parcel.writeLong(openTimePointInSeconds)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Compares all three fields by value, so two headers parsed from identical JSON are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HeaderInfo) return false

            if (title != other.title) return false
            if (subTitleSuffix != other.subTitleSuffix) return false
            if (openTimePointInSeconds != other.openTimePointInSeconds) return false

            return true
        }

        /**
         * Combines fields with the usual 31 multiplier; a null string contributes 0.
         */
        override fun hashCode(): Int {
            var result = title?.hashCode() ?: 0
            result = 31 * result + (subTitleSuffix?.hashCode() ?: 0)
            result = 31 * result + openTimePointInSeconds.hashCode()
            return result
        }

        override fun toString(): String {
            return "HeaderInfo(title=$title, subTitleSuffix=$subTitleSuffix, openTimePointInSeconds=$openTimePointInSeconds)"
        }

        /**
         * Named CREATOR so Android finds the static CREATOR field it requires to rebuild this type
         * from a Parcel; the same pattern repeats for every Parcelable here.
         */
        companion object CREATOR : Parcelable.Creator<HeaderInfo> {
            override fun createFromParcel(parcel: Parcel): HeaderInfo {
                return HeaderInfo(parcel)
            }

            override fun newArray(size: Int): Array<HeaderInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * All fields are private; the only way out for display is toAvailableInfoItem. An allowState
     * of 1 means allowed.
     */
    class AvailableTimeInfo(
            @field:SerializedName("title") private val title: String?,
            @field:SerializedName("period") private val periodDesc: String?,
            @field:SerializedName("times") private val periods: List<String>?,
            @field:SerializedName("allow") private val allowState: Int) : Parcelable, Serializable {
        /**
         * createStringArrayList returns null when writeStringList was given a null list, so a null
         * periods survives the round trip.
         */
        constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.createStringArrayList(), parcel.readInt()) {}

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(periodDesc)
            parcel.writeStringList(periods)
            parcel.writeInt(allowState)
        }

        /**
         * Content is periodDesc followed by each period on its own line; e.g. "Daily" with
         * ["08:00-10:00", "18:00-20:00"] gives "Daily\n08:00-10:00\n18:00-20:00". An empty list
         * still adds the "\n" prefix, giving "Daily\n"; a null list adds nothing. Null title or
         * periodDesc become "". isAllow is true only for allowState 1, and jumpUrl is always null
         * for time rows.
         */
        fun toAvailableInfoItem(): AvailableInfoItem? {
            return AvailableInfoItem(title = title ?: "",
                    content = (periodDesc ?: "") + (periods?.joinToString(separator = "\n", prefix = "\n") ?: ""),
                    isAllow = allowState == 1,
                    jumpUrl = null)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AvailableTimeInfo) return false

            if (title != other.title) return false
            if (periodDesc != other.periodDesc) return false
            if (periods != other.periods) return false
            if (allowState != other.allowState) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title?.hashCode() ?: 0
            result = 31 * result + (periodDesc?.hashCode() ?: 0)
            result = 31 * result + (periods?.hashCode() ?: 0)
            // The Int allowState is added directly as its own hash.
            result = 31 * result + allowState
            return result
        }

        override fun toString(): String {
            return "AvailableTimeInfo(title=$title, periodDesc=$periodDesc, periods=$periods, allowState=$allowState)"
        }

        companion object CREATOR : Parcelable.Creator<AvailableTimeInfo> {
            override fun createFromParcel(parcel: Parcel): AvailableTimeInfo {
                return AvailableTimeInfo(parcel)
            }

            override fun newArray(size: Int): Array<AvailableTimeInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The jumpUrl field is filled from the fence_info JSON key.
     */
    class AvailableFenceInfo(
            @field:SerializedName("title") private val title: String?,
            @field:SerializedName("text") private val text: String?,
            @field:SerializedName("fence_info") private val jumpUrl: String?,
            @field:SerializedName("allow") private val allowState: Int) : Parcelable, Serializable {
        /**
         * Reads three strings and then the int, matching writeToParcel.
         */
        constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(text)
            parcel.writeString(jumpUrl)
            parcel.writeInt(allowState)
        }

        /**
         * Each null string becomes "", so unlike time rows a fence row's jumpUrl is never null;
         * isAllow is true only for allowState 1.
         */
        fun toAvailableInfoItem(): AvailableInfoItem? {
            return AvailableInfoItem(title = title ?: "",
                    content = text ?: "",
                    isAllow = allowState == 1,
                    jumpUrl = jumpUrl ?: "")
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AvailableFenceInfo) return false

            if (title != other.title) return false
            if (text != other.text) return false
            if (jumpUrl != other.jumpUrl) return false
            if (allowState != other.allowState) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title?.hashCode() ?: 0
            result = 31 * result + (text?.hashCode() ?: 0)
            result = 31 * result + (jumpUrl?.hashCode() ?: 0)
            result = 31 * result + allowState
            return result
        }

        override fun toString(): String {
            return "AvailableFenceInfo(title=$title, text=$text, jumpUrl=$jumpUrl, allowState=$allowState)"
        }

        companion object CREATOR : Parcelable.Creator<AvailableFenceInfo> {
            override fun createFromParcel(parcel: Parcel): AvailableFenceInfo {
                return AvailableFenceInfo(parcel)
            }

            override fun newArray(size: Int): Array<AvailableFenceInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Optional title plus a list of Item entries; both are public and may be null.
     */
    class AdvantageInfo(
            @field:SerializedName("title") val title: String?,
            @field:SerializedName("advantages") val advantages: List<Item>?): Parcelable, Serializable {
        /**
         * createTypedArrayList builds each element through Item's CREATOR; a list written as null
         * comes back as null.
         */
        constructor(parcel: Parcel) : this(parcel.readString(), parcel.createTypedArrayList(Item)) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            // Writes each element through Item.writeToParcel, the counterpart of
            // createTypedArrayList in the constructor.
            parcel.writeTypedList(advantages)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AdvantageInfo) return false

            if (title != other.title) return false
            // List equality compares elements in order using Item.equals.
            if (advantages != other.advantages) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title?.hashCode() ?: 0
            result = 31 * result + (advantages?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "AdvantageInfo(title=$title, advantages=$advantages)"
        }

        companion object CREATOR : Parcelable.Creator<AdvantageInfo> {
            override fun createFromParcel(parcel: Parcel): AdvantageInfo {
                return AdvantageInfo(parcel)
            }

            override fun newArray(size: Int): Array<AdvantageInfo?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * One advantage entry with text, an icon URL and a jump URL, carried inside
         * AdvantageInfo's typed list.
         */
        class Item(
                @SerializedName("desc")  val desc: String?,
                @SerializedName("icon_url") val iconUrl: String?,
                @SerializedName("url") val jumpUrl: String?) : Parcelable, Serializable {
            /**
             * Reads desc, iconUrl, jumpUrl, the order writeToParcel uses.
             */
            constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString()) {
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(desc)
                parcel.writeString(iconUrl)
                parcel.writeString(jumpUrl)
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Item) return false

                if (desc != other.desc) return false
                if (iconUrl != other.iconUrl) return false
                if (jumpUrl != other.jumpUrl) return false

                return true
            }

            override fun hashCode(): Int {
                var result = desc?.hashCode() ?: 0
                result = 31 * result + (iconUrl?.hashCode() ?: 0)
                result = 31 * result + (jumpUrl?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "Item(desc=$desc, iconUrl=$iconUrl, jumpUrl=$jumpUrl)"
            }

            companion object CREATOR : Parcelable.Creator<Item> {
                override fun createFromParcel(parcel: Parcel): Item {
                    return Item(parcel)
                }

                override fun newArray(size: Int): Array<Item?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Display row built from the time and fence parts; only Serializable, not Parcelable. The
     * defaults let it be created with named arguments, and title and content are never null.
     */
    class AvailableInfoItem(
            val title: String = "",
            val content: String = "",
            val isAllow: Boolean = false,
            val jumpUrl: String? = null) : Serializable {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AvailableInfoItem) return false

            if (title != other.title) return false
            if (content != other.content) return false
            if (isAllow != other.isAllow) return false
            if (jumpUrl != other.jumpUrl) return false

            return true
        }

        /**
         * Title and content are non-null, so they hash without null checks; only jumpUrl needs the
         * 0 fallback.
         */
        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + content.hashCode()
            // The Boolean contributes 1 for true and 0 for false.
            result = 31 * result + (if (isAllow) 1 else 0)
            result = 31 * result + (jumpUrl?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "AvailableInfoItem(title=$title, content=$content, isAllow=$isAllow, jumpUrl=$jumpUrl)"
        }
    }

    /**
     * Rebuilds the outer object through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<OrderSelectorDisableInfo> {
        override fun createFromParcel(parcel: Parcel): OrderSelectorDisableInfo {
            return OrderSelectorDisableInfo(parcel)
        }

        override fun newArray(size: Int): Array<OrderSelectorDisableInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Equality includes the private time and fence parts, so two objects with equal public fields
     * can still differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderSelectorDisableInfo) return false

        if (openState != other.openState) return false
        if (headInfo != other.headInfo) return false
        if (timeInfo != other.timeInfo) return false
        if (fenceInfo != other.fenceInfo) return false
        if (tips != other.tips) return false
        if (advantageInfo != other.advantageInfo) return false

        return true
    }

    /**
     * Starts from openState itself and folds in each part, with 0 for any null part.
     */
    override fun hashCode(): Int {
        var result = openState
        result = 31 * result + (headInfo?.hashCode() ?: 0)
        result = 31 * result + (timeInfo?.hashCode() ?: 0)
        result = 31 * result + (fenceInfo?.hashCode() ?: 0)
        result = 31 * result + (tips?.hashCode() ?: 0)
        result = 31 * result + (advantageInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OrderSelectorDisableInfo(openState=$openState, headInfo=$headInfo, timeInfo=$timeInfo, fenceInfo=$fenceInfo, tips=$tips, advantageInfo=$advantageInfo)"
    }
}
