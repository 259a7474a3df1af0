package com.didi.sdk.foundation.tools

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.didi.sdk.business.api.AppContextProvider

/** The overlay ("draw over other apps") permission of the assistant window. */
object PermissionUtil {

    interface PermissionCallback {
        fun onGranted(activity: Activity?, name: String?)
        fun onDenied(activity: Activity?, name: String?, interrupted: Boolean)
    }

    @JvmStatic
    fun hasOverlayPermission(): Boolean {
        val c = AppContextProvider.getInstance().context ?: return false
        return Settings.canDrawOverlays(c)
    }

    /**
     * Reports granted at once when the app has it; otherwise opens the system page for it and
     * reports denied (interrupted: the driver may still grant it there).
     */
    @JvmStatic
    fun requestOverlayPermission(activity: Activity?, callback: PermissionCallback?) {
        val name = Settings.ACTION_MANAGE_OVERLAY_PERMISSION
        if (hasOverlayPermission()) {
            callback?.onGranted(activity, name)
            return
        }
        if (activity == null) {
            callback?.onDenied(null, name, false)
            return
        }
        try {
            activity.startActivity(Intent(name, Uri.parse("package:" + activity.packageName)))
            callback?.onDenied(activity, name, true)
        } catch (e: Exception) {
            callback?.onDenied(activity, name, false)
        }
    }
}
