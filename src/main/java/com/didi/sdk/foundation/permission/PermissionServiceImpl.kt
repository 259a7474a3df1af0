package com.didi.sdk.foundation.permission

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.AppContextProvider
import com.didi.sdk.business.api.PermissionContract
import com.didi.sdk.business.api.PermissionService

/**
 * The registered PermissionService: asks Android for the permissions one after another (through
 * SystemPermissionChecker's headless fragment); the callback hears onGranted once all are granted,
 * or onDenied at the first denial. Permissions already granted are not asked again.
 */
class PermissionServiceImpl : PermissionService {

    override fun requestPermissions(activity: Activity?, permissions: Array<String>?, callback: PermissionService.Callback?) {
        val host = (activity ?: AppContextProvider.getInstance().getTopActivity()) as? FragmentActivity
        val missing = permissions.orEmpty().filter {
            !SystemPermissionChecker.isPermissionGranted(host ?: AppContextProvider.getInstance().getContext(), it)
        }
        if (missing.isEmpty()) {
            callback?.onGranted(host)
            return
        }
        if (host == null || host.isFinishing) {
            callback?.onDenied(host)
            return
        }
        requestNext(host, missing, 0, callback)
    }

    private fun requestNext(host: FragmentActivity, missing: List<String>, index: Int, callback: PermissionService.Callback?) {
        if (index >= missing.size) {
            callback?.onGranted(host)
            return
        }
        SystemPermissionChecker.requestPermission(host, Request(missing[index], index),
            object : PermissionContract.PermissionCallback {
                override fun onGranted(permissionInfo: PermissionContract.Permission) {
                    requestNext(host, missing, index + 1, callback)
                }

                override fun onDenied(permissionInfo: PermissionContract.Permission) {
                    callback?.onDenied(host)
                }
            })
    }

    /** One Android permission asked for by this service (request codes 0x70 and up). */
    private class Request(override val permissionString: String, index: Int) : PermissionContract.Permission {
        override val checkerClass: Class<*>? = null
        override val desc: String = permissionString
        override val ignoreRecord: Boolean = true
        override val needSystemRequest: Boolean = false
        override val requestCode: Int = 0x70 + index
        override val stage: Int = 0
    }
}
