/*
 * Holds the settings page state for editing a reserve-order search or route, with fields mapped
 * from JSON by Gson names and passed between Android components as a Parcelable. Three nested
 * configs cover the departure time window, auto-receive and the passing degree, and the time and
 * degree configs each carry a list of selectable labels. applySearchSettings and
 * applyRouteSettings change this object in place and return it, then mark exactly one label per
 * list as selected through selectTimeLabel and selectDegreeLabel. Each parcel constructor reads
 * its fields in the same order as the matching writeToParcel writes them.
 */
package com.zenvinia.driver.orderselector.model

import android.os.Parcel
import android.os.Parcelable
import com.didi.sdk.business.api.DialogServiceProvider
import com.google.gson.annotations.SerializedName
import kotlin.math.abs

/**
 * The five annotated fields come from the server response, while routeId, startPoi and endPoi are
 * vars that the apply methods overwrite.
 */
data class ReserveEditSettings(
    @SerializedName("title") val pageTitle: String?, // 顶部标题
    @SerializedName("start_time_config") val timeConfig: TimeConfig?,
    @SerializedName("auto_receive_config") val autoGrabOrderConfig: AutoReceiveOrderConfig?,
    @SerializedName("ride_config") val passingDegreeConfig: PassingDegreeConfig?,
    @SerializedName("cancel_route_intercept") val cancelInterceptDialogInfo: DialogServiceProvider.DialogInfo?,// 取消行程拦截
    var routeId: String?,
    var startPoi: Poi?,
    var endPoi: Poi?,
) : Parcelable {

    /**
     * All time values are in seconds. The search range comes from the search settings, and the
     * selected point and range come from a route in applyRouteSettings.
     */
    data class TimeConfig(
        @SerializedName("title") val title: String?, // 出发时间标题
        @SerializedName("sub_title") val desc: String?, // 副标题
        @SerializedName("range_title") val rangeTitle: String?, // 时间范围标题
        @SerializedName("range_sub_title") val rangeDesc: String?, // 时间范围副标题
        @SerializedName("time_range_set") val labels: List<ReserveSettingsLabel>?, //向前向后时间的可选tab
        var selectedTimePointInSeconds: Long, // 当前选中时间，存seconds
        var selectedTimeStartInSeconds: Long, // 接口返回选中范围起点
        var selectedTimeEndInSeconds: Long, // 接口返回选中范围终点
        var searchStartTimeInSeconds: Long, // 查询的范围起点
        var searchEndTimeInSeconds: Long, // 查询的范围终点
        var selectedRangeLabel: ReserveSettingsLabel?, // 当前选中的tab

        ) : Parcelable {

        companion object CREATOR : Parcelable.Creator<TimeConfig> {
            override fun createFromParcel(parcel: Parcel): TimeConfig {
                return TimeConfig(parcel)
            }

            override fun newArray(size: Int): Array<TimeConfig?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The read order must match writeToParcel exactly. The five Long reads fill the selected
         * point, selected start, selected end, search start and search end, in that order.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.createTypedArrayList(ReserveSettingsLabel),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(), parcel.readLong(), parcel.readLong(),
            parcel.readParcelable(ReserveSettingsLabel::class.java.classLoader)
        )

        /**
         * A field added here must be read at the same position in the parcel constructor, or every
         * later field is read shifted.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(desc)
            parcel.writeString(rangeTitle)
            parcel.writeString(rangeDesc)
            parcel.writeTypedList(labels)
            parcel.writeLong(selectedTimePointInSeconds)
            parcel.writeLong(selectedTimeStartInSeconds)
            parcel.writeLong(selectedTimeEndInSeconds)
            parcel.writeLong(searchStartTimeInSeconds)
            parcel.writeLong(searchEndTimeInSeconds)
            parcel.writeParcelable(selectedRangeLabel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    data class AutoReceiveOrderConfig(
        @SerializedName("title") val title: String?, // 标题
        @SerializedName("sub_title") val desc: String?, //副标题
        var isAutoGrab: Boolean,
    ) : Parcelable {

        companion object CREATOR : Parcelable.Creator<AutoReceiveOrderConfig> {
            override fun createFromParcel(parcel: Parcel): AutoReceiveOrderConfig {
                return AutoReceiveOrderConfig(parcel)
            }

            override fun newArray(size: Int): Array<AutoReceiveOrderConfig?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The Boolean is stored as a single byte, and any nonzero byte reads back as true.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readByte() != 0.toByte()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(desc)
            parcel.writeByte(if (isAutoGrab) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * selectedDegree points to one of the labels and is kept in step with its isSelected flag by
     * selectDegreeLabel.
     */
    data class PassingDegreeConfig(
        @SerializedName("title") val title: String?, // 标题
        @SerializedName("sub_title") val desc: String?, // 副标题
        @SerializedName("ride_limit_set") val labels: List<ReserveSettingsLabel>?, // 顺路程度的可选tab
        var selectedDegree: ReserveSettingsLabel?, // 当前选中的顺路程度

        ) : Parcelable {

        companion object CREATOR : Parcelable.Creator<PassingDegreeConfig> {
            override fun createFromParcel(parcel: Parcel): PassingDegreeConfig {
                return PassingDegreeConfig(parcel)
            }

            override fun newArray(size: Int): Array<PassingDegreeConfig?> {
                return arrayOfNulls(size)
            }
        }

        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.createTypedArrayList(ReserveSettingsLabel),
            parcel.readParcelable(ReserveSettingsLabel::class.java.classLoader)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(desc)
            parcel.writeTypedList(labels)
            parcel.writeParcelable(selectedDegree, flags)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * value is compared with minutes in selectTimeLabel and with the passing degree in
     * selectDegreeLabel. isSelected is the mutable flag that those methods clear and set.
     */
    data class ReserveSettingsLabel(
        @SerializedName("text") val text: String?,
        @SerializedName("value") val value: Int,
        @SerializedName("tag") val tag: Tag?,
        var isSelected: Boolean
    ) : Parcelable {

        companion object CREATOR :
            Parcelable.Creator<ReserveSettingsLabel> {

            override fun createFromParcel(parcel: Parcel): ReserveSettingsLabel {
                return ReserveSettingsLabel(parcel)
            }

            override fun newArray(size: Int): Array<ReserveSettingsLabel?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The order is text, value, tag, then the selected flag as a byte, matching writeToParcel.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readParcelable(Tag::class.java.classLoader),
            parcel.readByte() != 0.toByte()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(text)
            parcel.writeInt(value)
            parcel.writeParcelable(tag, flags)
            parcel.writeByte(if (isSelected) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        data class Tag(
            @SerializedName("text") val text: String?,
            @SerializedName("background_color") val bgColor: String?,

            ) : Parcelable {

            companion object CREATOR : Parcelable.Creator<Tag> {
                override fun createFromParcel(parcel: Parcel): Tag {
                    return Tag(parcel)
                }

                override fun newArray(size: Int): Array<Tag?> {
                    return arrayOfNulls(size)
                }
            }

            constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(text)
                parcel.writeString(bgColor)
            }

            override fun describeContents(): Int {
                return 0
            }
        }
    }

    /**
     * Copies the search range, sets the POIs from the search settings and picks labels using the
     * defaults of 10 minutes and degree 80, since there is no route. It leaves routeId and the
     * selected time point and range unchanged, and returns this so calls can be chained.
     */
    fun applySearchSettings(searchSettings: ReserveOrderListResponse.ExtraInfo.SearchSettings): ReserveEditSettings {
        timeConfig?.apply {
            // 直接使用后端选中值
            searchStartTimeInSeconds = searchSettings.startTimeInSeconds
            searchEndTimeInSeconds = searchSettings.endTimeInSeconds

            // The label search checks the 10-minute default against each value with a tolerance of
            // 2 minutes.
            selectTimeLabel(this, DEFAULT_SELECTED_LABEL_MINUTES)
        }

        startPoi = searchSettings.fromPoi
        endPoi = searchSettings.toPoi

        passingDegreeConfig?.apply {
            // Passing null makes selectDegreeLabel fall back to DEFAULT_PASSING_DEGREE.
            selectDegreeLabel(this, null)
        }
        return this
    }

    /**
     * Copies the search range, then takes the time window, auto-grab flag, degree, id and POIs
     * from the route. The result is returned as this.
     */
    fun applyRouteSettings(
        searchSettings: ReserveOrderListResponse.ExtraInfo.SearchSettings,
        route: Route
    ): ReserveEditSettings {
        timeConfig?.apply {
            // 直接使用后端选中值
            searchStartTimeInSeconds = searchSettings.startTimeInSeconds
            searchEndTimeInSeconds = searchSettings.endTimeInSeconds
            // Worked example: startTime 1000 and endTime 2200 give 1200 seconds. Half of that is
            // 600, so the point is 1600 and the label minute value is 10.
            val selectedRangeTimeInSeconds = route.endTime - route.startTime
            selectedTimePointInSeconds =
                route.startTime + (selectedRangeTimeInSeconds shr 1) // 起点时间 + 1/2范围时长
            selectedTimeStartInSeconds = route.startTime
            selectedTimeEndInSeconds = route.endTime
            // The half-range length in whole minutes picks the time tab, so a 1200-second route
            // selects a tab whose value lies within 2 of 10.
            selectTimeLabel(
                this,
                ((selectedRangeTimeInSeconds shr 1) / 60).toInt()
            ) // 1/2范围时长秒数 / 60
        }

        autoGrabOrderConfig?.apply {
            // Only the value 1 turns auto-grab on; every other value turns it off.
            isAutoGrab = route.isAutoGrab == 1
        }

        passingDegreeConfig?.apply {
            selectDegreeLabel(this, route)
        }

        routeId = route.routeId
        startPoi = route.startPoi
        endPoi = route.endPoi

        return this
    }

    /**
     * First clears every flag so that at most one label ends up selected. It then takes the first
     * label in list order within 2 minutes of minuteValue, or the first label if none is that
     * close. For example, minuteValue 10 with values 5, 9 and 11 picks 9, and with values 30 and
     * 60 it picks 30. When labels is null or empty, selectedRangeLabel keeps its previous value.
     */
    private fun selectTimeLabel(
        timeConfig: TimeConfig,
        minuteValue: Int
    ) {
        timeConfig.labels?.forEach { it.isSelected = false }

        val label = timeConfig.labels?.firstOrNull {
            minuteValue == it.value || (abs(minuteValue - it.value) <= 2) // 取value前后2分钟
        } ?: timeConfig.labels?.getOrNull(0)

        // 无可选tab时保留原选中项
        label?.let {
            it.isSelected = true
            timeConfig.selectedRangeLabel = it
        }
    }

    /**
     * Uses the route's passing degree when it is positive, and 80 otherwise, including when route
     * is null. It needs an exact value match and falls back to the first label. For example, a
     * route degree of 0 looks for 80. With null or empty labels, selectedDegree is left as it was.
     */
    private fun selectDegreeLabel(
        passingDegreeConfig: PassingDegreeConfig,
        route: Route?
    ) {
        passingDegreeConfig.labels?.forEach {
            it.isSelected = false
        }

        val defaultDegree = route?.passingDegree?.takeIf { it > 0 } ?: DEFAULT_PASSING_DEGREE
        val label = passingDegreeConfig.labels?.firstOrNull { it.value == defaultDegree }
            ?: passingDegreeConfig.labels?.getOrNull(0)

        // 无可选tab时保留原选中项
        label?.let {
            it.isSelected = true
            passingDegreeConfig.selectedDegree = it
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Every nested config is written
     * through writeParcelable, so a null one round-trips as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(TimeConfig::class.java.classLoader),
        parcel.readParcelable(AutoReceiveOrderConfig::class.java.classLoader),
        parcel.readParcelable(PassingDegreeConfig::class.java.classLoader),
        parcel.readParcelable(DialogServiceProvider.DialogInfo::class.java.classLoader),
        parcel.readString(),
        parcel.readParcelable(Poi::class.java.classLoader),
        parcel.readParcelable(Poi::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pageTitle)
        parcel.writeParcelable(timeConfig, flags)
        parcel.writeParcelable(autoGrabOrderConfig, flags)
        parcel.writeParcelable(passingDegreeConfig, flags)
        parcel.writeParcelable(cancelInterceptDialogInfo, flags)
        parcel.writeString(routeId)
        parcel.writeParcelable(startPoi, flags)
        parcel.writeParcelable(endPoi, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Besides creating instances from a parcel, this companion holds the default values used when
     * selecting labels.
     */
    companion object CREATOR : Parcelable.Creator<ReserveEditSettings> {
        /**
         * The minute value used by applySearchSettings to choose a time tab.
         */
        private const val DEFAULT_SELECTED_LABEL_MINUTES = 10

        /**
         * The degree used when there is no route or the route's degree is not positive.
         */
        private const val DEFAULT_PASSING_DEGREE = 80

        override fun createFromParcel(parcel: Parcel): ReserveEditSettings {
            return ReserveEditSettings(parcel)
        }

        override fun newArray(size: Int): Array<ReserveEditSettings?> {
            return arrayOfNulls(size)
        }
    }
}
