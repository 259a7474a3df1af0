/*
 * Models one day entry for a picker, with the hours beneath it. Equality and hash use only year,
 * month and day, so name and hours do not affect equality. The label and the display text use
 * month differently: the label shows it as stored, while the display text adds one.
 */
package com.didi.sdk.business.orderselector.view.dialog

import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.view.picker.PickerItem

class YearMonthDay(
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var name: String? = null,
    val hours: MutableList<Hour> = ArrayList()
) : PickerItem() {

    /**
     * Numbers are not padded, and month is used as stored, so month 0 appears as "-0-".
     */
    override fun getLabel(): String {
        return "$year-$month-$day"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as YearMonthDay

        if (year != other.year) return false
        if (month != other.month) return false
        if (day != other.day) return false

        return true
    }

    /**
     * Combines the fields by powers of 31: year 1, month 2, day 3 give (1*31+2)*31+3 = 1026.
     */
    override fun hashCode(): Int {
        var result = year
        result = 31 * result + month
        result = 31 * result + day
        return result
    }

    fun setDate(year: Int, month: Int, day: Int): YearMonthDay {
        this.year = year
        this.month = month
        this.day = day

        return this@YearMonthDay
    }

    fun getDisplayName(): String {
        // Adds 1 to month before formatting, so a stored month of 0 with day 5 passes 1 and 5 to
        // R.string.m_d.
        return name ?: ContextProviderService.getInstance().appContext.resources.getString(R.string.m_d, month + 1, day)
    }

    override fun toString(): String {
        return "YearMonthDay(year=$year, month=$month, day=$day, name=$name, hours=$hours)"
    }

    companion object {
        private val default by lazy {
            YearMonthDay()
        }

        @JvmName("defaultItem") fun getDefault() = default
    }
}
