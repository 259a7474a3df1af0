/*
 * Declares types only, with no behavior: a Permission record, two callback interfaces of the same
 * shape, and a PermissionChecker. A PermissionChecker implementation supplies the first and the
 * retry Permission and reacts to a grant or a denial shown in a FragmentActivity.
 */
package com.didi.sdk.business.api

import androidx.fragment.app.FragmentActivity

/** The types of the permission checkers (camera and the base flow). */
object PermissionContract {
    /** A permission a checker asks for. */
    interface Permission {
        /**
         * This is nullable, unlike the other properties, so a Permission may name no checker
         * class.
         */
        val checkerClass: Class<*>?
        val permissionString: String
        val desc: String
        val ignoreRecord: Boolean
        val needSystemRequest: Boolean
        val requestCode: Int
        val stage: Int
    }

    interface PermissionCallback {
        fun onGranted(permissionInfo: Permission)
        fun onDenied(permissionInfo: Permission)
    }

    interface PermissionCheckCallback {
        fun onGranted(permissionInfo: Permission)
        fun onDenied(permissionInfo: Permission)
    }

    interface PermissionChecker {
        fun initialPermission(): Permission
        fun retryPermission(): Permission
        fun showRequestTip(activity: FragmentActivity, permission: Permission)
        /**
         * Here and in onPermissionDenied the callback may be null, so implementations cannot
         * assume anyone is waiting for the result.
         */
        fun onPermissionGranted(activity: FragmentActivity, callback: PermissionCallback?, permission: Permission)
        fun onPermissionDenied(activity: FragmentActivity, callback: PermissionCallback?, permission: Permission)
    }
}
