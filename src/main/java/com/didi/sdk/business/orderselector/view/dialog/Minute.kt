/*
 * Models one minute entry for a picker: a minute number and an optional label. Equality and hash
 * use only the number. The display text pads the number to two digits through a formatter shared
 * by the companion.
 */
package com.didi.sdk.business.orderselector.view.dialog

import com.didi.sdk.view.picker.PickerItem
import java.text.DecimalFormat

class Minute(
    var value: Int = 0,
    private var name: String? = null
) : PickerItem() {

    override fun getLabel(): String? {
        return name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Minute

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value
    }

    /**
     * Returns the same instance for chaining; changing value also changes hashCode, so an entry
     * already used as a hash key will no longer be found.
     */
    fun setValue(value: Int): Minute {
        this.value = value
        return this@Minute
    }

    fun getDisplayName(): String {
        // The "00" pattern pads to two digits, so value 5 gives "05" plus a fixed suffix, and 30
        // gives "30" plus the suffix.
        return name ?: getFormatter().format(value) + "分"
    }

    override fun toString(): String {
        return "Minute(value=$value, name=$name)"
    }

    companion object {
        private val default by lazy {
            Minute()
        }

        @JvmName("defaultItem") fun getDefault() = default

        /**
         * A single DecimalFormat is created lazily and reused by every Minute.
         */
        private val formatter: DecimalFormat by lazy {
            DecimalFormat("00")
        }

        @JvmName("formatterOf") fun getFormatter() = formatter
    }
}
