package com.zenvinia.driver.psg.analytics

import com.didi.sdk.business.api.EventTracker as AppEventTracker

/** Events of the driver screens opened from the passenger app. */
object EventTracker {
    @JvmField
    val analyticsTracker = AnalyticsTracker()

    class AnalyticsTracker {
        /** The account-authorisation dialog was shown. */
        fun trackKfShown() {
            AppEventTracker.getInstance().trackEvent("kf_psg_auth_dialog_sw", HashMap<String, Any>())
        }
    }
}
