package com.didi.sdk.business.api

import com.didichuxing.omega.sdk.init.OmegaSDK

/** Reports that an order list was put on screen (the register guide's list calls it each time it sets orders). */
object EventReporter {
    @JvmStatic
    fun report() {
        OmegaSDK.trackEvent("kf_order_list_sw")
    }
}
