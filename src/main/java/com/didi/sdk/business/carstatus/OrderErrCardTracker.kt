/*
 * Sends one tracking event, always with the page set to home, each time report is called.
 */
package com.didi.sdk.business.carstatus

import com.didi.sdk.business.api.EventTracker

class OrderErrCardTracker {

    companion object {
        @JvmStatic
        fun report() {
            val params = hashMapOf<String, Any>("page" to "home")
            EventTracker.getInstance().trackEvent("kf_home_orderInErrCard_sw", params)
        }
    }
}
