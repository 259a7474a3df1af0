package com.didi.sdk.business.location_report

import com.didi.sdk.business.api.ApolloHolder

class LocationReportConfig {

    companion object {
        @JvmStatic
        fun getLocAgeThreshold(): Int {
            val locAgeThreshold = "loc_age_v2"
            val defaultValue = Int.MAX_VALUE
            val apolloToggle = ApolloHolder.getInstance().getToggle("kfdriver_location_report_validate")
            // Int.MAX_VALUE is returned when the toggle is off or the experiment has no
            // "loc_age_v2" value.
            return (if (apolloToggle.isAllowed()) apolloToggle else null)?.getExperiment()
                    ?.a(locAgeThreshold, defaultValue) ?: defaultValue
        }
    }
}
