/*
 * Gson-mapped response for changing a reserve setting. Its data carries a status, route info,
 * dialog info read from intercept_text, and a toast string. Status defaults to 0, and each other
 * field defaults to null when the key is absent.
 */
package com.didi.sdk.business.orderselector.model

import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.foundation.net.BaseNetResponse
import com.google.gson.annotations.SerializedName

class ModifyReserveSettingResponse: BaseNetResponse() {
    @SerializedName("data")
    val data: ModifyReserveSettingData? = null

    class ModifyReserveSettingData {
        @SerializedName("status")
        val status: Int = 0
        @SerializedName("route_info")
        val route: Route? = null
        @SerializedName("intercept_text")
        val failDialogInfo: DialogServiceProvider.DialogInfo? = null
        @SerializedName("toast_text")
        val text: String? = null
    }
}
