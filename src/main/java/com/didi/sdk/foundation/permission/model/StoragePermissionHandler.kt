/*
 * Handles the storage permission through one shared handler and a single permission type. A
 * request starts with the storage rationale. Success only notifies the callback, while failure
 * calls onDenied and then shows a dialog whose positive button retries the same request. No dialog
 * is tracked or dismissed here.
 */
package com.didi.sdk.foundation.permission.model

import androidx.fragment.app.FragmentActivity

import com.didi.sdk.business.api.PermissionServiceProvider
import com.didi.sdk.foundation.permission.PermissionTips
import com.didi.sdk.foundation.permission.getResourceString

/**
 *  存储权限处理
 */
class StoragePermissionHandler : BasePermissionChecker(), PermissionServiceProvider.StoragePermissionChecker {
    override fun onInitial(activity: FragmentActivity, permission: PermissionServiceProvider.Permission) {
        requestWithRationale(activity, PermissionTips.helper.storageRationaleTitle(), PermissionTips.helper.storageRationaleContent())
    }

    override fun onRequestSuccess(activity: FragmentActivity, callback: PermissionServiceProvider.PermissionCallback?, permission: PermissionServiceProvider.Permission) {
        callback?.onGranted(permission)
    }

    override fun onRequestFailed(activity: FragmentActivity, callback: PermissionServiceProvider.PermissionCallback?, permission: PermissionServiceProvider.Permission) {
        // onDenied runs before the dialog appears, and the dialog's result is not kept, so nothing
        // here closes it later.
        callback?.onDenied(permission)
        // The cancel button has no listener, so tapping it runs no code in this handler.
        showDialog(
                activity = activity,
                title = PermissionTips.helper.storageDialogTitle(),
                content = PermissionTips.helper.storageDeniedContent(),
                negativeBtnText = getResourceString(R.string.cancel_exit_app),
                positiveBtnText = getResourceString(R.string.permission_try_again),
                positiveListener = Runnable {
                    // Retrying reruns the whole flow, so a further denial shows another dialog.
                    retryRequest(activity, permission, callback)
                }
        )
    }

    override fun storagePermission(): PermissionServiceProvider.Permission = StoragePermission()

    internal class StoragePermission : PermissionServiceProvider.Permission {
        override fun checkerClass() = StoragePermissionHandler::class.java
        override fun permissionName() = PERMISSION
        override fun isRequired() = false
        override fun isStrict() = false
        override fun displayName() = "存储"
        override fun type() = 0
        // Type 0 is the only type this handler hands out, so onRequestFailed does not branch on
        // it.
        override fun scene() = SCENE
    }

    companion object {
        private const val PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE"
        private const val SCENE = 5

        /**
         * Created once on first use; every getInstance call returns that same handler.
         */
        private val lazyInstance = lazy { StoragePermissionHandler() }

        @JvmStatic
        fun getInstance() = lazyInstance.value
    }
}
