/*
 * Routes permission requests and checks to one of five shared checker instances, chosen by the
 * permission's checkerClass and run against the current activity. Each of the three entry points
 * resolves the activity, looks up the checker in the map and delegates to it, so a permission
 * whose checkerClass is not registered throws NullPointerException. When no FragmentActivity is
 * current, debug builds throw IllegalStateException and other builds return a permissive result
 * instead. A preference store records requested permission strings, and
 * BasePermissionChecker.requestPermission reads it through isRequested to skip a repeated system
 * prompt unless ignoreRecord is set.
 */
package com.didi.sdk.foundation.permission

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.AppContextProvider
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.PermissionContract.Permission
import com.didi.sdk.business.api.PermissionContract.PermissionCallback
import com.didi.sdk.business.api.PermissionContract.PermissionCheckCallback
import com.didi.sdk.business.api.PreferenceProvider
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.foundation.permission.model.BasePermissionChecker
import com.didi.sdk.foundation.permission.model.CameraPermissionChecker
import com.didi.sdk.foundation.permission.model.DeviceSecurityHandler
import com.didi.sdk.foundation.permission.model.LocationPermissionHandler
import com.didi.sdk.foundation.permission.model.RecordPermissionHandler
import com.didi.sdk.foundation.permission.model.StoragePermissionHandler
import com.didi.sdk.tools.utils.AndroidUtil

/**
 * PermissionManager
 * Singleton for requesting permission.
 */
object PermissionManager {

    // preference of the permissions that have been requested
    private val store = PreferenceProvider.getInstance().getPreference("kfpermis")

    // collection of permission handlers, keyed by their class
    private val checkers = hashMapOf<Class<out BasePermissionChecker>, BasePermissionChecker>(
        Pair(LocationPermissionHandler::class.java, LocationPermissionHandler.getInstance()),
        Pair(CameraPermissionChecker::class.java, CameraPermissionChecker.getInstance()),
        Pair(RecordPermissionHandler::class.java, RecordPermissionHandler.getInstance()),
        Pair(StoragePermissionHandler::class.java, StoragePermissionHandler.getInstance()),
        Pair(DeviceSecurityHandler::class.java, DeviceSecurityHandler.getInstance())
    )

    /**
     * Request with permission.
     *
     * @param permission to be requested.
     * @param callback with state of permission to be passed.
     */
    @JvmStatic
    @Throws(NullPointerException::class)
    fun requestPermission(
        permission: Permission,
        callback: PermissionCallback?
    ): Int {
        // The safe cast yields null both when there is no current activity and when it is not a
        // FragmentActivity, and either case takes the fallback branch.
        val activity = AppContextProvider.getInstance().getCurrentActivity() as? FragmentActivity

        return if (activity != null) {
            val keyClass = permission.checkerClass
            // The lookup uses the Class object as the key, so only the five classes registered
            // above resolve.
            val checker = checkers[keyClass]
                ?: throw NullPointerException("No permission request handler was found.")
            // In BasePermissionChecker this is 0 only when the permission was already granted, and
            // -1 otherwise, including while the system prompt is still pending, so -1 does not by
            // itself mean denied.
            checker.requestPermission(activity, permission, callback)
        } else {
            if (AppInfoService.getInstance().isDebug()) {
                throw IllegalStateException("No Activity context was found.")
            }
            // The release fallback returns 0, the same value as already granted, and the callback
            // is never invoked on this path.
            0
        }
    }

    /**
     * Check permission and return the state
     */
    @JvmStatic
    @Throws(NullPointerException::class)
    fun checkPermission(permission: Permission, showTip: Boolean): Boolean {
        val activity = AppContextProvider.getInstance().getCurrentActivity() as? FragmentActivity

        return if (activity != null) {
            val keyClass = permission.checkerClass
            val checker = checkers[keyClass]
                ?: throw NullPointerException("No permission checker was found.")
            // With showTip true the checker also runs its granted or denied handler, and for the
            // camera checker the denied handler shows a dialog.
            checker.checkPermission(activity, permission, showTip)
        } else {
            if (AppInfoService.getInstance().isDebug()) {
                throw IllegalStateException("No Activity context was found.")
            }
            // With no activity, release builds report the permission as granted.
            true
        }
    }

    /**
     * Check permission and return the state by callback
     */
    @JvmStatic
    @Throws(NullPointerException::class)
    fun requestPermissionWithCallback(
        permission: Permission,
        showTip: Boolean,
        callback: PermissionCheckCallback?
    ) {
        val activity = AppContextProvider.getInstance().getCurrentActivity() as? FragmentActivity

        if (activity != null) {
            val keyClass = permission.checkerClass
            val checker = checkers[keyClass]
                ?: throw NullPointerException("No permission checker was found.")
            // In the base implementation showTip true routes the result through
            // onPermissionGranted or onPermissionDenied with a null callback, so this callback is
            // only invoked when showTip is false.
            checker.checkPermissionWithCallback(activity, permission, showTip, callback)
        } else {
            if (AppInfoService.getInstance().isDebug()) {
                throw IllegalStateException("No Activity context was found.")
            } else {
                // The release fallback reports granted, matching checkPermission returning true.
                callback?.onGranted(permission)
            }
        }
    }

    /**
     * Record that the permission has been requested, keyed by the permission string.
     */
    fun markRequested(permission: Permission) {
        // The key is the permission string, so Permission objects that share a string, such as the
        // camera initial and retry descriptors, share one record.
        store.putBoolean(permission.permissionString, true)
    }

    /**
     * Check whether the permission is requested or not
     */
    fun isRequested(permission: Permission): Boolean {
        // Defaults to false for a permission that has never been marked.
        return store.getBoolean(permission.permissionString, false)
    }

    /**
     * Show a toast with the permission description
     */
    @JvmStatic
    fun showPermissionToast(context: Context, tip: String) {
        // The toast text puts tip into kf_permission_toast_tip and is built inside the block
        // handed to AndroidUtil.gotoAppSettings, so when it shows depends on that helper.
        AndroidUtil.gotoAppSettings(context) {
            ToastManager.getInstance().show(context.getString(R.string.kf_permission_toast_tip, tip))
        }
    }

}
