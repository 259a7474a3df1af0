/*
 * Gson shape of one component entry: id, name, errno, a data payload kept as a plain string, and a
 * template that carries only a name. All fields are nullable and default to null.
 */
package com.zenvinia.driver.home.model.a.a

import com.google.gson.annotations.SerializedName

class ComponentEntity(
    @JvmField @SerializedName("id") var id: Int? = null,
    @JvmField @SerializedName("name") var name: String? = null,
    @JvmField @SerializedName("errno") var errno: Int? = null,
    @JvmField @SerializedName("data") var data: String? = null,
    @JvmField @SerializedName("template") var template: Template? = null,
) {

    data class Template(
        @SerializedName("name") val name: String?,
    )
}
