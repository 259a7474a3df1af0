/*
 * Models one hour entry for a picker: an hour number, an optional label and the minute entries
 * under it. Equality and hash use only the number, so entries with the same hour but different
 * labels or minutes count as equal.
 */
package com.didi.sdk.business.orderselector.view.dialog

import com.didi.sdk.view.picker.PickerItem

class Hour(
    var value: Int = 0,
    private var name: String? = null,
    val minutes: MutableList<Minute> = ArrayList()
) : PickerItem() {

    override fun getLabel(): String? {
        return name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Hour

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value
    }

    fun setValue(value: Int): Hour {
        this.value = value
        return this@Hour
    }


    /**
     * With no name set, the number is followed by a fixed suffix, so value 9 gives "9" plus that
     * suffix.
     */
    fun getDisplayName(): String {
        return name ?: "$value" + "点"
    }


    override fun toString(): String {
        return "Hour(value=$value, name=$name, minutes=$minutes)"
    }

    companion object {
        /**
         * One shared instance, created on first use; it is mutable, so setValue on it changes it
         * for every caller.
         */
        private val default by lazy {
            Hour()
        }

        @JvmName("defaultItem") fun getDefault() = default
    }
}
