package com.didi.sdk.business.safedriving

import android.app.Application
import android.content.Context
import com.didi.sdk.business.api.SafeDrivingService

/**
 * Dangerous-driving tracking (SafeDriveHelper): it tracks while the driver is online or serving,
 * and each served order as a journey.
 */
class SafeDrivingServiceImpl : SafeDrivingService {
    override fun start(context: Context) {
        SafeDriveHelper.init(context.applicationContext as Application)
    }

    override fun stop() {
        SafeDriveHelper.release()
    }
}
