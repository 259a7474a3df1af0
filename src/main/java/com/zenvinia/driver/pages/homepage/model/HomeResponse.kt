/*
 * Generic network response whose payload Gson fills from the "data" key; it stays null when that
 * key is absent.
 */
package com.zenvinia.driver.pages.homepage.model

import com.didi.sdk.foundation.net.BaseNetResponse
import com.google.gson.annotations.SerializedName

open class HomeResponse<T> : BaseNetResponse() {
    @JvmField
    @SerializedName("data") var data: T ?= null
}
