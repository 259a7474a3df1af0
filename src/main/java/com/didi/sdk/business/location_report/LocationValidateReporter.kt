/*
 * Tracks one location validation event that carries the location time, difference and timeout
 * exactly as passed, without checking or converting them.
 */
package com.didi.sdk.business.location_report

import com.didi.sdk.business.api.EventTracker

class LocationValidateReporter {

    companion object {
        @JvmStatic
        fun reportLocationValidate(locTime: Long, diff: Long, locTimeout: Long) {
            val params = hashMapOf<String, Any>().apply {
                put("loc_time", locTime)
                put("diff", diff)
                put("loc_timeout", locTimeout)
            }
            EventTracker.getInstance().trackEvent("tech_kfdriver_loc_report_validate", params)
        }
    }
}
