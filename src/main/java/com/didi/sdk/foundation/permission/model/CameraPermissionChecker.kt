/*
 * Supplies the camera-specific steps of BasePermissionChecker's request flow: before the system
 * prompt it shows the tip view with the camera title and content, and on grant it forwards to the
 * callback. On denial it shows a two-button dialog, where the ignore button reports denied and the
 * resolve button calls showDeniedTip, which can queue a pending system request and shows the
 * settings toast. It also builds two Permission descriptors for the camera permission, and both
 * point back to this class so PermissionManager routes them here.
 */
package com.didi.sdk.foundation.permission.model

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.PermissionContract.Permission
import com.didi.sdk.business.api.PermissionContract.PermissionCallback
import com.didi.sdk.business.api.PermissionContract.PermissionChecker
import com.didi.sdk.foundation.permission.PermissionTips
import com.didi.sdk.foundation.permission.getResourceString

class CameraPermissionChecker : BasePermissionChecker(), PermissionChecker {

    /**
     * Single instance holder of camera permission checker
     */
    companion object {
        /**
         * Kotlin's default lazy is synchronized, and this single instance is the one registered in
         * PermissionManager's map.
         */
        private val lazyInstance by lazy { CameraPermissionChecker() }

        @JvmStatic
        fun getInstance() = lazyInstance
    }

    override fun showRequestTip(activity: FragmentActivity, permission: Permission) {
        showTipView(activity, PermissionTips.getCameraRequestTitle(), PermissionTips.getCameraRequestContent())
    }

    override fun onPermissionGranted(activity: FragmentActivity, callback: PermissionCallback?,
                                     permission: Permission) {
        callback?.onGranted(permission)
    }

    override fun onPermissionDenied(activity: FragmentActivity, callback: PermissionCallback?,
                                    permission: Permission) {
        // The positional arguments fill title, content, cancelText, cancelAction, confirmText and
        // confirmAction. In showDialog a click with id 1 runs the confirm action and every other
        // id runs the cancel action.
        showDialog(
            activity, PermissionTips.getCameraDeniedTitle(), PermissionTips.getCameraDeniedContent(),
            R.string.kf_permission_tip_kindly_ignore.getResourceString(),
            Runnable {
                // Denied is reported only through the cancel path, not as soon as the dialog
                // opens.
                callback?.onDenied(permission)
            },
            R.string.kf_permission_tip_kindly_resolve.getResourceString(),
            Runnable {
                // The callback is passed on so that a queued system request can still report its
                // result to the caller.
                showDeniedTip(activity, permission, callback)
            }
        )
    }

    override fun initialPermission(): Permission {
        return object : Permission {
            /**
             * This must match a key in PermissionManager's map, or every call with this descriptor
             * throws NullPointerException.
             */
            override val checkerClass: Class<out BasePermissionChecker>
                get() = CameraPermissionChecker::class.java
            override val permissionString: String
                get() = Manifest.permission.CAMERA
            override val desc: String
                get() = "相机"
            override val stage: Int
                get() = 0
            /**
             * Both camera descriptors use request code 3.
             */
            override val requestCode: Int
                get() = 3
            /**
             * Because this is false, once the permission string is recorded as requested,
             * requestPermission reports denied without prompting the system again.
             */
            override val ignoreRecord: Boolean
                get() = false
            override val needSystemRequest: Boolean
                get() = true
        }
    }

    override fun retryPermission(): Permission {
        return object : Permission {
            override val checkerClass: Class<out BasePermissionChecker>
                get() = CameraPermissionChecker::class.java
            override val permissionString: String
                get() = Manifest.permission.CAMERA
            override val desc: String
                get() = "相机"
            /**
             * Stage 2 is the only value that differs from initialPermission.
             */
            override val stage: Int
                get() = 2
            override val requestCode: Int
                get() = 3
            override val ignoreRecord: Boolean
                get() = false
            override val needSystemRequest: Boolean
                get() = true
        }
    }

}
