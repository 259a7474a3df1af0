/*
 * Gson shape of a layout response whose order_components array is read into ComponentEntity items.
 */
package com.zenvinia.driver.home.model.a

import com.google.gson.annotations.SerializedName
import com.zenvinia.driver.home.model.a.a.ComponentEntity

data class NetLayoutEntity(
    @SerializedName("order_components") val orderComponents: List<ComponentEntity>?,
)
