/*
 * Gson bean whose payString is filled from the "pay_string" JSON key by reflection, since the
 * setter is private.
 */
package com.kf.universal.pay.sdk.method.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MonthPayModel : Serializable {
    @SerializedName("pay_string")
    var payString: String? = null
        private set
}
