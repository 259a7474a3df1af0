package com.didi.sdk.business.safedriving

import com.didi.sdk.business.api.DriverInfoService
import com.didichuxing.tracklib.ITrackerContext

/** Who the safe-driving tracker reports for: the signed-in driver. */
class SafeDriveTrackerContext : ITrackerContext {
    override fun getDriverId(): String = DriverInfoService.getInstance().driverId.toString()

    override fun getToken(): String? = DriverInfoService.getInstance().token
}
