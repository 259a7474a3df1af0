/*
 * Holds the server's answer to a request to pick up a reserved order, read by Gson under the
 * "data" key. Its payload may hold an intercept dialog, a set-online check result and an intercept
 * status code, and any of them may be null.
 */
package com.didi.sdk.business.orderselector.model

import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.foundation.net.BaseNetResponse
import com.google.gson.annotations.SerializedName

class ReserveOrderPickupResponse : BaseNetResponse() {
    /**
     * Declared in the body with a null initializer rather than in the constructor, so Gson writes
     * it by reflection after building the object.
     */
    @SerializedName("data") val data: PickupData? = null

    data class PickupData(
        @SerializedName("intercept") val dialogInfo: DialogServiceProvider.DialogInfo? = null,
        @SerializedName("set_online_check") val interceptDialogInfo: OnlineStateServiceProvider.SetOnlineStatusResponse? = null,
        @SerializedName("intercept_status") val interceptStatus: Int? = null
    ) {
        override fun toString(): String {
            return "Data(dialogInfo=$dialogInfo, interceptDialogInfo=$interceptDialogInfo, interceptStatus=$interceptStatus)"
        }
    }
}
