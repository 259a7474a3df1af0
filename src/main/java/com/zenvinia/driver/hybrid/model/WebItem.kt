/*
 * Serializable value that Gson fills from the JSON keys "page" and "params", both nullable;
 * toString prints both fields.
 */
package com.zenvinia.driver.hybrid.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class WebItem(@SerializedName("page") val pageName: String?,@SerializedName("params") val commons:List<String>?): Serializable {
    override fun toString(): String {
        return "WebItem(pageName=$pageName, commons=$commons)"
    }
}
