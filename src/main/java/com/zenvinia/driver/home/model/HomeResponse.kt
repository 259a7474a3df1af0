/*
 * Extends the base network response with a generic payload that Gson fills from the JSON "data"
 * key; it stays null when the key is absent.
 */
package com.zenvinia.driver.home.model

import com.didi.sdk.foundation.net.BaseNetResponse
import com.google.gson.annotations.SerializedName

open class HomeResponse<T> : BaseNetResponse() {
    @JvmField
    @SerializedName("data")
    var data: T? = null
}
