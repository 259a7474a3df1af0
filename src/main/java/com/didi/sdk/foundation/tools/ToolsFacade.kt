/*
 * Static access point that forwards each call to a singleton fetched through getInstance(): the
 * launcher page class and current activity, the application context, app metadata, named
 * preference values, event listeners, and debug and error logging. No state is kept here; each
 * call asks the service again, so results reflect what that service holds at call time. Because
 * the companion is named accessor, Java reaches the @JvmStatic members on ToolsFacade directly and
 * the rest through ToolsFacade.accessor.
 */
package com.didi.sdk.foundation.tools

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.ActivityService
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.business.api.EventManager
import com.didi.sdk.business.api.EventService
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.PreferenceProvider
import com.didi.sdk.business.api.PreferenceStore

class ToolsFacade {

    companion object accessor {

        fun getInnerLauncherPageClass(): Class<out Activity> {
            return ActivityService.getInstance().innerLauncherPageClz
        }

        @JvmStatic
        fun getAppContext(): Context {
            return ContextProviderService.getInstance().appContext
        }

        @JvmStatic
        fun getApplication(): Application {
            return ContextProviderService.getInstance().app
        }

        /**
         * Null whenever ActivityService reports no current activity, so callers must check before
         * use.
         */
        fun getCurrentActivity(): FragmentActivity? {
            return ActivityService.getInstance().currentActivity
        }

        fun isDebuggable(): Boolean {
            return AppInfoService.getInstance().isDebuggable
        }

        fun getAppName(): String {
            return AppInfoService.getInstance().appName
        }

        @JvmStatic
        fun getPackageName(): String {
            return AppInfoService.getInstance().packageName
        }

        fun getVersionCode(): Int {
            return AppInfoService.getInstance().versionCode()
        }

        /**
         * Looks up a named value in PreferenceProvider, returning null when the provider does.
         */
        @JvmStatic
        fun getService(name: String): PreferenceStore.PreferenceValue? {
            return PreferenceProvider.getInstance().getPreference(name)
        }

        @JvmStatic
        fun addListener(listener: EventManager.ServiceListener) {
            EventService.getInstance().addListener(listener)
        }

        @JvmStatic
        @JvmOverloads
        fun logDebug(msg: String?, throwable: Throwable? = null) {
            // Without a throwable, only the message is logged; with one, its stack trace follows a
            // newline in the same entry, e.g. "load failed\njava.io.IOException: ...", and a null
            // msg prints as "null".
            if (throwable == null) Logger2.getInstance().d(msg)
            else Logger2.getInstance().d(msg + "\n" + Log.getStackTraceString(throwable))
        }

        @JvmStatic
        fun logError(msg: String?, throwable: Throwable?) {
            // The throwable goes to Logger2 as its own argument, and it has no default, so Java
            // callers must pass it, even as null.
            Logger2.getInstance().e(msg, throwable)
        }

        /** The application context. */
        val context: Context
            get() = getAppContext()

        /** Whether this is a debuggable build. */
        fun isDebugEnabled(): Boolean = isDebuggable()
    }
}
