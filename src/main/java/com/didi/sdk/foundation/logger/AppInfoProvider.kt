/*
 * Exposes application and driver details to the logging code through companion members that ask
 * the ContextProviderService, DirectoryService and DriverInfoService singletons on every access,
 * so nothing is cached here. The @JvmStatic functions give Java callers the same values.
 * getProcessName and getAppVersion both start from getContext and return null when no context is
 * available.
 */
package com.didi.sdk.foundation.logger

import android.app.ActivityManager
import android.content.Context
import android.os.Process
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
                return ContextProviderService.getInstance().appContext
            }

        val logDirectory: File?
            get() {
                return DirectoryService.getInstance().logDirectory
            }

        val cacheDirectory: File?
            get() {
                return DirectoryService.getInstance().cacheDirectory
            }

        val driverId: String?
            get() {
                return DriverInfoService.getInstance().driverId.toString()
            }

        val driverPhone: String?
            get() {
                return DriverInfoService.getInstance().phone
            }

        @JvmStatic
        fun getContext(): Context? = ContextProviderService.getInstance().appContext

        @JvmStatic
        fun getLogDir(): File? = logDirectory

        @JvmStatic
        fun getCacheDir(): File? = cacheDirectory

        @JvmStatic
        fun getProcessName(): String? {
            val ctx = getContext() ?: return null
            val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            // Picks the running process whose pid matches this one, and falls back to the package
            // name when the ActivityManager, the process list or a match is missing.
            return am?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName ?: ctx.packageName
        }

        @JvmStatic
        fun getAppVersion(): String? {
            val ctx = getContext() ?: return null
            // runCatching turns any failure of the package lookup, such as a
            // NameNotFoundException, into null.
            return runCatching { ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName }.getOrNull()
        }
    }
}
