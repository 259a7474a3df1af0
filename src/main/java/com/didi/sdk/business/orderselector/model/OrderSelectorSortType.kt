/*
 * Describes one sort option for the order selector, read by Gson from the "type" and "name" keys
 * and shown in a picker under its name. The position index has a private setter and changes only
 * through setIndex. Equality and hashing cover value, name and index together, so the same type
 * and name at two positions are different options.
 */
package com.didi.sdk.business.orderselector.model

import android.text.TextUtils
import com.didi.sdk.tools.utils.ReflectUtils
import com.didi.sdk.view.picker.PickerItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OrderSelectorSortType(
    @SerializedName("type") val value: Int = 0,
    @SerializedName("name") val name: String = "",
    index: Int = 0
) : PickerItem(name), Serializable {
    var index: Int = index
        private set

    /**
     * Returns this same object so it can be chained, as in a mapIndexed that builds the picker
     * list.
     */
    fun setIndex(index: Int) = apply {
        // Falls back to the sort name as picker data when none has been set
        if (TextUtils.isEmpty(getLabel())) {
            ReflectUtils.setField(this, "mData", name)
        }
        this.index = index
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderSelectorSortType) return false
        return value == other.value && name == other.name && index == other.index
    }

    override fun hashCode(): Int {
        var result = value
        result = 31 * result + name.hashCode()
        result = 31 * result + index
        return result
    }

    override fun toString(): String {
        return "OrderSelectorSortType(value=$value, name=$name, index=$index)"
    }
}
