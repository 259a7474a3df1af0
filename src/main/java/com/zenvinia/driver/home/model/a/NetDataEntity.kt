/*
 * Gson shape of a response whose components array is read into ComponentEntity items.
 */
package com.zenvinia.driver.home.model.a

import com.google.gson.annotations.SerializedName
import com.zenvinia.driver.home.model.a.a.ComponentEntity

data class NetDataEntity(
    @SerializedName("components") val components: List<ComponentEntity>?,
)
