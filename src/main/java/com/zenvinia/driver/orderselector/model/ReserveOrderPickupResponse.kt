/*
 * Wraps the reply to picking up a reserved order, whose data may carry a generic dialog, an
 * online-status check result and a numeric intercept status.
 */
package com.zenvinia.driver.orderselector.model

import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.foundation.net.BaseNetResponse
import com.google.gson.annotations.SerializedName
import com.zenvinia.driver.carstatus.model.SetOnlineStatusResponse

class ReserveOrderPickupResponse : BaseNetResponse() {

    @SerializedName("data")
    val data: InterceptData? = null

    data class InterceptData(
            @SerializedName("intercept") val dialogInfo: DialogServiceProvider.DialogInfo? = null,
            @SerializedName("set_online_check") val interceptDialogInfo: SetOnlineStatusResponse? = null,
            @SerializedName("intercept_status") val interceptStatus: Int? = null
    ) {
        /**
         * Custom text labels the object "Data" rather than its class name; nested values print
         * through their own toString.
         */
        override fun toString(): String {
            return "Data(dialogInfo=$dialogInfo, interceptDialogInfo=$interceptDialogInfo, interceptStatus=$interceptStatus)"
        }
    }
}
