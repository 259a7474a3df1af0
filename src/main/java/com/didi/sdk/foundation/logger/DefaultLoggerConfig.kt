/*
 * Default LoggerConfig. Logging is on only when debugEnabled is passed as true. Directories,
 * process name and version come from AppInfoProvider, and the size and interval limits are fixed.
 */
package com.didi.sdk.foundation.logger

import java.io.File

open class DefaultLoggerConfig(private val debugEnabled: Boolean = false) : LoggerConfig {

    override fun isEnabled(): Boolean = debugEnabled

    override fun getLogDir(): File? {
        return AppInfoProvider.getLogDir()
    }

    override fun getCacheDir(): File? {
        return AppInfoProvider.getCacheDir()
    }

    override fun getProcessName(): String? {
        return AppInfoProvider.getProcessName()
    }

    override fun getAppVersion(): String? {
        return AppInfoProvider.getAppVersion()
    }

    override fun formatThrowable(throwable: Throwable?): String? {
        return null
    }

    override fun getLogFileName(): String? {
        return null
    }

    override fun getMaxFileSize(): Long {
        // 5 × 1024 × 1024 = 5,242,880 bytes.
        return 5 * 1024 * 1024L
    }

    override fun getMaxCacheAge(): Long {
        // 350 × 1024 × 1024 = 367,001,600.
        return 350 * 1024 * 1024L
    }

    override fun getFlushInterval(): Long {
        // 24 × 60 × 60 × 1000 × 7 = 604,800,000 ms, which is seven days.
        return 24 * 60 * 60 * 1000L * 7
    }
}
