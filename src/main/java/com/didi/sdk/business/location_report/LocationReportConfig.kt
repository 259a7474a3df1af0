/*
 * Reads the location age threshold from the loc_age_v2 parameter of the
 * kfdriver_location_report_validate Apollo toggle. When the service is missing, the toggle is off
 * or the value is not an integer, it returns Int.MAX_VALUE.
 */
package com.didi.sdk.business.location_report

import com.didi.sdk.business.api.ApolloService
import com.didichuxing.foundation.spi.ServiceLoader

class LocationReportConfig {

    companion object {
        @JvmStatic
        fun getLocAgeThreshold(): Int {
            val locAgeThreshold = "loc_age_v2"
            val defaultValue = Int.MAX_VALUE
            val apolloToggle = ServiceLoader.load(ApolloService::class.java).get()
            return (if (apolloToggle?.isToggleOn("kfdriver_location_report_validate") == true) apolloToggle else null)
                    ?.getParam("kfdriver_location_report_validate", locAgeThreshold, defaultValue.toString())?.toIntOrNull() ?: defaultValue
        }
    }
}
