/*
 * Holds the reserve-order edit page settings parsed from JSON through Gson and carries them
 * between Android components as a Parcelable. The three nested configs hold the server-sent option
 * labels, and the mutable fields record the user's current choice. applySearchSettings and
 * applySearchSettingsWithRoute fill in the route, points and search window in place. They then
 * call selectTimePoint and selectDegree, which clear every label's isSelected flag and mark the
 * single matching label. Each Parcelable type's parcel constructor must read fields in exactly the
 * order its writeToParcel writes them.
 */
package com.didi.sdk.business.orderselector.model

import android.os.Parcel
import android.os.Parcelable
import com.didi.sdk.business.api.DialogServiceProvider.DialogInfo
import com.didi.sdk.business.api.MapServiceProvider.Poi
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.ExtraInfo.SearchSettings
import com.google.gson.annotations.SerializedName
import kotlin.math.abs

/**
 * The JSON-mapped fields are vals. routeId, startPoi and endPoi are vars so the apply methods can
 * overwrite them on this same instance.
 */
data class ReserveEditSettings(
        @SerializedName("title")
        val pageTitle: String?,
        @SerializedName("start_time_config")
        val timeConfig: TimeConfig?,
        @SerializedName("auto_receive_config")
        val autoGrabOrderConfig: AutoReceiveOrderConfig?,
        @SerializedName("ride_config")
        val passingDegreeConfig: PassingDegreeConfig?,
        @SerializedName("cancel_route_intercept")
        val cancelInterceptDialogInfo: DialogInfo?,
        var routeId: String?,
        var startPoi: Poi?,
        var endPoi: Poi?
) : Parcelable {

    /**
     * Reads in the same order that writeToParcel writes; swapping any two reads would shift every
     * later value. DialogInfo and Poi go through Java serialization, so both types must be
     * Serializable.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readParcelable(TimeConfig::class.java.classLoader),
            parcel.readParcelable(AutoReceiveOrderConfig::class.java.classLoader),
            parcel.readParcelable(PassingDegreeConfig::class.java.classLoader),
            parcel.readSerializable() as DialogInfo?,
            parcel.readString(),
            parcel.readSerializable() as Poi?,
            parcel.readSerializable() as Poi?) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pageTitle)
        parcel.writeParcelable(timeConfig, flags)
        parcel.writeParcelable(autoGrabOrderConfig, flags)
        parcel.writeParcelable(passingDegreeConfig, flags)
        parcel.writeSerializable(cancelInterceptDialogInfo)
        parcel.writeString(routeId)
        parcel.writeSerializable(startPoi)
        parcel.writeSerializable(endPoi)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Mutates this instance and returns it for chaining. Any existing routeId is left as it was.
     */
    fun applySearchSettings(searchSettings: SearchSettings): ReserveEditSettings {
        timeConfig?.let {
            it.searchStartTimeInSeconds = searchSettings.startTimeInSeconds
            it.searchEndTimeInSeconds = searchSettings.endTimeInSeconds
            // Passes a fixed offset of 10 minutes, so a time label with value 8 through 12 is
            // chosen, or else the first label.
            selectTimePoint(it, 10)
        }
        startPoi = searchSettings.fromPoi
        endPoi = searchSettings.toPoi
        // Passes no route, so the degree falls back to 80.
        passingDegreeConfig?.let {
            selectDegree(it, null)
        }
        return this
    }

    /**
     * Mutates this instance and returns it, copying the route's times, auto-grab flag, degree, id
     * and points over the current values.
     */
    fun applySearchSettingsWithRoute(searchSettings: SearchSettings, route: Route): ReserveEditSettings {
        timeConfig?.let {
            it.searchStartTimeInSeconds = searchSettings.startTimeInSeconds
            it.searchEndTimeInSeconds = searchSettings.endTimeInSeconds
            it.selectedTimeStartInSeconds = route.startTime
            it.selectedTimeEndInSeconds = route.endTime
            // Midpoint of the route window, where shr 1 halves the span. For example, start 1000
            // and end 2200 give a span of 1200, so the point is 1000 + 600 = 1600.
            it.selectedTimePointInSeconds = route.startTime + ((route.endTime - route.startTime) shr 1)
            // Converts half the span to whole minutes, so the example's 600 seconds becomes an
            // offset of 10. The label search then matches against that value.
            selectTimePoint(it, (((route.endTime - route.startTime) shr 1) / 60).toInt())
        }
        autoGrabOrderConfig?.let {
            // Only a value of exactly 1 turns auto-grab on; 0, 2 or any other value turns it off.
            it.isAutoGrab = route.isAutoGrab == 1
        }
        passingDegreeConfig?.let {
            selectDegree(it, route)
        }
        routeId = route.routeId
        startPoi = route.startPoi
        endPoi = route.endPoi
        return this
    }

    /**
     * Clears every label, then selects one. If labels is null or empty, nothing is selected and
     * selectedDegree keeps its previous value.
     */
    private fun selectDegree(config: PassingDegreeConfig, route: Route?) {
        config.labels?.forEach { it.isSelected = false }
        // A null route, or a route degree of zero or less, falls back to 80. For example,
        // passingDegree 0 gives 80, and 60 stays 60.
        val degreeValue = route?.let {
            if (it.passingDegree > 0) {
                it.passingDegree
            } else {
                80
            }
        } ?: 80
        (config.labels?.find { it.value == degreeValue } ?: config.labels?.getOrNull(0))?.let {
            it.isSelected = true
            config.selectedDegree = it
        }
    }

    /**
     * Same clear-then-select pattern as selectDegree. A null or empty label list leaves
     * selectedRangeLabel unchanged.
     */
    private fun selectTimePoint(config: TimeConfig, offsetInMinute: Int) {
        config.labels?.forEach { it.isSelected = false }
        (config.labels?.find { abs(offsetInMinute - it.value) <= 2 } ?: config.labels?.getOrNull(0))?.let {
            it.isSelected = true
            config.selectedRangeLabel = it
        }
    }

    /**
     * Times are epoch-style seconds held as Long. Each label value is compared against a minute
     * offset from the route start.
     */
    data class TimeConfig(
            @SerializedName("title")
            val title: String?,
            @SerializedName("sub_title")
            val desc: String?,
            @SerializedName("range_title")
            val rangeTitle: String?,
            @SerializedName("range_sub_title")
            val rangeDesc: String?,
            @SerializedName("time_range_set")
            val labels: List<ReserveSettingsLabel>?,
            var selectedTimePointInSeconds: Long,
            var selectedTimeStartInSeconds: Long,
            var selectedTimeEndInSeconds: Long,
            var searchStartTimeInSeconds: Long,
            var searchEndTimeInSeconds: Long,
            var selectedRangeLabel: ReserveSettingsLabel?
    ) : Parcelable {
        /**
         * Five strings or lists are read first, then five longs in the same order they are
         * written, then the selected label.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createTypedArrayList(ReserveSettingsLabel.CREATOR),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readParcelable(ReserveSettingsLabel::class.java.classLoader)) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(desc)
            parcel.writeString(rangeTitle)
            parcel.writeString(rangeDesc)
            // A null list is written so that createTypedArrayList reads it back as null.
            parcel.writeTypedList(labels)
            parcel.writeLong(selectedTimePointInSeconds)
            parcel.writeLong(selectedTimeStartInSeconds)
            parcel.writeLong(selectedTimeEndInSeconds)
            parcel.writeLong(searchStartTimeInSeconds)
            parcel.writeLong(searchEndTimeInSeconds)
            // The selected label is written as its own copy. After unparcelling it is a separate
            // object from its twin in labels, though the two are equal by data-class equality.
            parcel.writeParcelable(selectedRangeLabel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<TimeConfig> {
                override fun createFromParcel(source: Parcel): TimeConfig {
                    return TimeConfig(source)
                }

                override fun newArray(size: Int): Array<TimeConfig?> {
                    return arrayOfNulls(size)
                }
            }
        }


    }

    /**
     * isAutoGrab is the only mutable field and is set from route.isAutoGrab.
     */
    data class AutoReceiveOrderConfig(
            @SerializedName("title")
            val title: String?,
            @SerializedName("sub_title")
            val desc: String?,
            var isAutoGrab: Boolean
    ) : Parcelable {
        /**
         * The boolean travels as a byte; any non-zero byte reads back as true.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readByte() != 0.toByte()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(desc)
            parcel.writeByte(if (isAutoGrab) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<AutoReceiveOrderConfig> {
                override fun createFromParcel(source: Parcel): AutoReceiveOrderConfig {
                    return AutoReceiveOrderConfig(source)
                }

                override fun newArray(size: Int): Array<AutoReceiveOrderConfig?> {
                    return arrayOfNulls(size)
                }
            }
        }


    }

    /**
     * selectedDegree points at the label chosen by selectDegree. Each label's value is compared
     * against the route's passing degree.
     */
    data class PassingDegreeConfig(
            @SerializedName("title")
            val title: String?,
            @SerializedName("sub_title")
            val desc: String?,
            @SerializedName("ride_limit_set")
            val labels: List<ReserveSettingsLabel>?,
            var selectedDegree: ReserveSettingsLabel?
    ) : Parcelable {
        /**
         * The read order must match the four writes in writeToParcel.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.createTypedArrayList(ReserveSettingsLabel.CREATOR),
                parcel.readParcelable(ReserveSettingsLabel::class.java.classLoader)) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(desc)
            parcel.writeTypedList(labels)
            parcel.writeParcelable(selectedDegree, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PassingDegreeConfig> {
                override fun createFromParcel(source: Parcel): PassingDegreeConfig {
                    return PassingDegreeConfig(source)
                }

                override fun newArray(size: Int): Array<PassingDegreeConfig?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * One selectable option shared by the time and degree configs. value is matched as minutes in
     * one and as a degree in the other, and isSelected is rewritten on each selection.
     */
    data class ReserveSettingsLabel(
            @SerializedName("text")
            val text: String?,
            @SerializedName("value")
            val value: Int,
            @SerializedName("tag")
            val tag: Tag?,
            var isSelected: Boolean
    ) : Parcelable {
        /**
         * Reads text, value, tag and then the selected flag, as written below; the flag comes back
         * true for any non-zero byte.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readInt(),
                parcel.readParcelable(Tag::class.java.classLoader),
                parcel.readByte() != 0.toByte()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(text)
            parcel.writeInt(value)
            parcel.writeParcelable(tag, flags)
            parcel.writeByte(if (isSelected) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ReserveSettingsLabel> {
                override fun createFromParcel(source: Parcel): ReserveSettingsLabel {
                    return ReserveSettingsLabel(source)
                }

                override fun newArray(size: Int): Array<ReserveSettingsLabel?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Optional badge on a label, made of display text and a background colour string.
         */
        data class Tag(
                @SerializedName("text")
                val text: String?,
                @SerializedName("background_color")
                val bgColor: String?
        ) : Parcelable {
            constructor(parcel: Parcel) : this(
                    parcel.readString(),
                    parcel.readString()) {
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(text)
                parcel.writeString(bgColor)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<Tag> {
                    override fun createFromParcel(source: Parcel): Tag {
                        return Tag(source)
                    }

                    override fun newArray(size: Int): Array<Tag?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the outer settings with the parcel constructor, which in turn unparcels each nested
     * config.
     */
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReserveEditSettings> {
            override fun createFromParcel(source: Parcel): ReserveEditSettings {
                return ReserveEditSettings(source)
            }

            override fun newArray(size: Int): Array<ReserveEditSettings?> {
                return arrayOfNulls(size)
            }
        }
    }

}
