/*
 * Handles a device security permission on top of BasePermissionChecker's tip view and dialog
 * helpers. showExplanation puts up a usage tip before the request, and afterGranted removes it and
 * forwards the grant. afterDenied first tells the listener about the denial, then shows a dialog
 * whose second button runs the request again. One shared instance is created lazily through the
 * companion object.
 */
package com.didi.sdk.foundation.permission.model

import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.PermissionServiceProvider.IPermission
import com.didi.sdk.business.api.PermissionServiceProvider.IPermissionListener

/**
 * 设备权限处理器。
 *
 * 负责设备权限的使用说明，以及权限被拒绝时的提示弹窗。
 */
class DeviceSecurityHandler : BasePermissionChecker() {

    override fun afterGranted(
        activity: FragmentActivity,
        listener: IPermissionListener?,
        permission: IPermission
    ) {
        // Removes the tip that showExplanation added, so it does not stay on screen after a grant.
        hideTipView(activity)
        listener?.onGranted(permission)
    }

    override fun afterDenied(
        activity: FragmentActivity,
        listener: IPermissionListener?,
        permission: IPermission
    ) {
        // The listener hears about the denial before the dialog appears, so the dialog only offers
        // a retry and reports nothing itself.
        listener?.onDenied(permission)

        // Both branches read the same resource, so the title is the same for every permission
        // type, and likewise the content below.
        val title = when (permission.type()) {
            0 -> {
                com.didi.sdk.foundation.permission.getResourceString(2131755481)
            }
            else -> {
                com.didi.sdk.foundation.permission.getResourceString(2131755481)
            }
        }
        val content = when (permission.type()) {
            0 -> {
                com.didi.sdk.foundation.permission.getResourceString(2131755480)
            }

            else -> {
                com.didi.sdk.foundation.permission.getResourceString(2131755480)
            }
        }

        // The first button passes a null callback. The second calls requestPermission with the
        // same activity, permission and listener, which starts the request over.
        showDialog(
            activity,
            title,
            content,
            com.didi.sdk.foundation.permission.getResourceString(
                com.didi.sdk.foundation.permission.R.string.global_permission_i_know
            ),
            null,
            com.didi.sdk.foundation.permission.getResourceString(2131755641),
            { requestPermission(activity, permission, listener) }
        )
    }

    override fun showExplanation(activity: FragmentActivity, permission: IPermission) {
        // The when statement has only an else branch, so every permission type gets this title.
        val title = when (permission.type()) {
            else -> "设备权限使用说明"
        }
        val content = "用于检测您的设备是否被盗，保障人车一致和账号安全"

        showTipView(activity, title, content)
    }

    companion object {
        /**
         * lazy uses its default synchronized mode, so concurrent first calls to getInstance still
         * share one instance.
         */
        private val lazyInstance = lazy { DeviceSecurityHandler() }

        /**
         * 获取安全处理器单例。
         */
        fun getInstance(): DeviceSecurityHandler = createInstance()

        private fun createInstance(): DeviceSecurityHandler = lazyInstance.value
    }
}
