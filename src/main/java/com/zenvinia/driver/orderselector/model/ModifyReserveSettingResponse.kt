/*
 * Gson model for the reply to a reserve setting change; data holds a status defaulting to 0, a
 * toast text, a route_info route and dialog info from intercept_text, each of which may be absent.
 */
package com.zenvinia.driver.orderselector.model

import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.foundation.net.BaseNetResponse
import com.google.gson.annotations.SerializedName

class ModifyReserveSettingResponse : BaseNetResponse() {

    @SerializedName("data")
    val data: ResultData? = null

    class ResultData {

        @SerializedName("status")
        val status = 0

        @SerializedName("toast_text")
        val text: String? = null

        @SerializedName("route_info")
        val route: Route? = null

        @SerializedName("intercept_text")
        val failDialogInfo: DialogServiceProvider.DialogInfo? = null
    }
}
