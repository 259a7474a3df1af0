package com.didi.sdk.foundation.logger

import android.content.Context
import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.business.api.DirectoryService
import com.didi.sdk.business.api.DriverInfoService
import java.io.File

/**
 * Gives access to the application context, driver information
 * and the directories needed by the logging system.
 */
class AppInfoProvider {

    companion object {

        val appContext: Context
            get() {
                // Each property asks its service for a fresh value on every read; nothing is
                // cached in this class.
                val provider = ContextProviderService.getInstance()
                return provider.appContext
            }

        /**
         * The directory properties may return null, and callers must handle that.
         */
        val logDirectory: File?
            get() {
                val sys = DirectoryService.getInstance()
                return sys.logDirectory
            }

        val cacheDirectory: File?
            get() {
                val sys = DirectoryService.getInstance()
                return sys.cacheDirectory
            }

        val driverId: String?
            get() {
                val user = DriverInfoService.getInstance()
                return user.driverId
            }

        val driverPhone: String?
            get() {
                val user = DriverInfoService.getInstance()
                return user.driverPhone
            }
    }
}
