package com.didi.sdk.foundation.logger

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.business.api.UserInfoProvider
import java.io.File

/**
 * Gives access to the application context, driver information
 * and the directories needed by the logging system.
 */
class AppInfoProvider {

    companion object {
        val appContext: Context
            get() {
                val provider = ContextProviderService.getInstance()
                return provider.appContext
            }

        /** "log" under the app's external files (its internal files when there is none). */
        val logDirectory: File?
            get() {
                val ctx = ContextProviderService.getInstance().appContext ?: return null
                return File(ctx.getExternalFilesDir(null) ?: ctx.filesDir, "log")
            }

        val cacheDirectory: File?
            get() = ContextProviderService.getInstance().appContext?.cacheDir

        val driverId: String?
            get() = UserInfoProvider.getInstance().driverId.toString()

        val driverPhone: String?
            get() = UserInfoProvider.getInstance().phone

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
            return am?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName ?: ctx.packageName
        }

        @JvmStatic
        fun getAppVersion(): String? {
            val ctx = getContext() ?: return null
            return runCatching { ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName }.getOrNull()
        }
    }
}
