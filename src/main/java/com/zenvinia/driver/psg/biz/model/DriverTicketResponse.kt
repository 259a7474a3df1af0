/*
 * Gson maps the "ticket" and "uid" JSON fields onto ticket and driverId on top of BaseNetResponse,
 * and Serializable lets instances travel in a Bundle.
 */
package com.zenvinia.driver.psg.biz.model

import com.didi.sdk.foundation.net.BaseNetResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DriverTicketResponse(
        @SerializedName(value = "ticket")
        var ticket: String? = null,

        @SerializedName(value = "uid")
        var driverId: Long? = null
) : BaseNetResponse(), Serializable
