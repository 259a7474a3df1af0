package com.zenvinia.driver.orderselector.model

import android.text.TextUtils

import com.didi.sdk.tools.utils.ReflectUtils
import com.didi.sdk.view.picker.PickerData
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class OrderSelectorSortType(@SerializedName("type") val value: Int = 0, @SerializedName("name") val name: String = "", private var index: Int = 0) : PickerData(name), Serializable {

    fun getIndex(): Int {
        return index
    }

    /**
     * Returns this for chaining. mData is filled only while getData() is empty, so later calls
     * keep the first name.
     */
    fun setIndex(index: Int): OrderSelectorSortType {
        // Instances built by Gson skip the super constructor's data, so fill it from the name
        if (TextUtils.isEmpty(getData())) {
            ReflectUtils.setField(this, "mData", this.name)
        }
        this.index = index
        return this
    }
}
