/*
 * Checks and requests Android runtime permissions by attaching a headless CheckFragment to a
 * FragmentActivity. The companion's requestPermission and deferPermissionRequest find or add that
 * fragment by tag and hand it the Permission and its callback. The fragment files them under the
 * permission's request code and matches the system result back by that code. Deferrable and
 * deferred entries sit in a second pair of arrays, which the next onStart re-checks through
 * hasPermission while needsDeferredCheck is set. hasPermission chooses between checkSelfPermission
 * and a reflective AppOps lookup based on the app's target SDK.
 */
package com.zenvinia.driver.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Build
import android.util.SparseArray
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.AppLifecycle
import com.didi.sdk.business.api.AppLifecycleService
import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.business.api.LogHelper
import com.zenvinia.driver.util.AppSettingsUtil

/**
 * 系统权限检查和管理
 */
internal class SystemPermissionChecker {

    /**
     * Each activity has one instance, whose arrays every request from that activity shares. It
     * registers as a lifecycle state listener when constructed and unregisters in onDestroy.
     */
    internal class CheckFragment : Fragment(), AppLifecycle.StateListener {

        /** 当前正在尝试的权限请求，用于回调时确定权限来源  */
        private val pendingRequests = SparseArray<PermissionManager.Permission>()
        /**
         * Keyed by the same request code as pendingRequests. A null callback is allowed: a denial
         * still reaches PermissionManager.markDenied, but nothing is notified.
         */
        private val pendingCallbacks = SparseArray<PermissionManager.PermissionCallback?>()

        /** 缓存起来的待授权请求  */
        private val deferredRequests = SparseArray<PermissionManager.Permission>()
        /**
         * Parallel to deferredRequests under the same request codes. A second append with an
         * existing code replaces the earlier permission and callback.
         */
        private val deferredCallbacks = SparseArray<PermissionManager.PermissionCallback?>()

        /**
         * Starts true, so the first onStart processes anything already deferred. After that it
         * turns true only through onStateChanged.
         */
        private var needsDeferredCheck = true

        init {
            AppLifecycleService.getInstance().addStateListener(this)
        }

        override fun onDestroy() {
            super.onDestroy()
            AppLifecycleService.getInstance().removeStateListener(this)
        }

        override fun onStateChanged(state: Int) {
            // 状态 2 时，下次 onStart 重新检查缓存的请求
            if (state == 2) {
                needsDeferredCheck = true
            }
        }

        /**
         * On API below 23, CAMERA is answered synchronously and never enters the pending arrays.
         * Every other case is answered later through onRequestPermissionsResult.
         */
        fun requestPermission(permission: PermissionManager.Permission, callback: PermissionManager.PermissionCallback?) {
            // 6.0 以下无法通过 requestPermissions 判断相机权限，改为直接尝试打开相机
            if (Manifest.permission.CAMERA == permission.permissionName) {
                if (Build.VERSION.SDK_INT < 23) {
                    checkCameraAccess(permission, callback)
                    return
                }
            }
            launchRequest(permission, callback)
        }

        private fun launchRequest(
            permission: PermissionManager.Permission, callback: PermissionManager.PermissionCallback?, isNewerAppOps: Boolean = false) {
            // Storing happens before requestPermissions so the result can be looked up by request
            // code. A second request reusing a code overwrites the first one's callback.
            storePendingRequest(permission, callback)
            requestPermissions(arrayOf(permission.permissionName), permission.requestCode)
        }

        // 由于相机权限 6.0 以前归 AppOps 管，只能简单打开 Camera 来简单弱校验一下
        private fun checkCameraAccess(permission: PermissionManager.Permission, callback: PermissionManager.PermissionCallback?) {
            var camera: Camera? = null
            try {
                // Both opening the camera and writing its parameters back must succeed to count as
                // granted. Any exception reports denied, and release still runs in finally, with
                // its own failure swallowed.
                camera = Camera.open()
                camera.parameters = camera.parameters
                callback?.onGranted(permission)
            } catch (ignored: Exception) {
                callback?.onDenied(permission)
            } finally {
                runCatching { camera?.release() }
            }
        }

        private fun storePendingRequest(permission: PermissionManager.Permission, callback: PermissionManager.PermissionCallback?) {
            val requestCode = permission.requestCode
            pendingRequests.append(requestCode, permission)
            pendingCallbacks.append(requestCode, callback)
            // 如果可以 defer 的话，也将其存入 deferred 队列，以便之后在 onStart 中重新检查
            if (permission.isDeferrable) {
                deferredRequests.append(requestCode, permission)
                deferredCallbacks.append(requestCode, callback)
            }
        }

        /**
         * Only the first permission and result are read, since launchRequest sends exactly one
         * name per request. If either array is empty, the method returns before the removals
         * below, so the pending entry stays.
         */
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)

            val permission = permissions.getOrNull(0) ?: run {
                return
            }
            val grantResult = grantResults.getOrNull(0) ?: run {
                return
            }

            // The takeIf confirms that the stored permission's own requestCode matches the key it
            // was filed under before any callback runs.
            val requestedPermission = pendingRequests.get(requestCode)?.takeIf { requestCode == it.requestCode }
            if (requestedPermission != null) {
                val callback = pendingCallbacks.get(requestCode)
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    callback?.onGranted(requestedPermission)
                } else {
                    // 用户拒绝后，标记该权限被拒绝
                    PermissionManager.markDenied(requestedPermission)
                    callback?.onDenied(requestedPermission)
                }
            }

            // Pending entries are dropped after a result, whether or not one matched. A deferrable
            // request keeps its deferred copy, so it is answered again in the next onStart that
            // runs the check.
            pendingRequests.remove(requestCode)
            pendingCallbacks.remove(requestCode)
        }

        /**
         * 缓存权限请求，在下次 onStart 时检查授权结果并回调
         */
        fun deferRequest(permission: PermissionManager.Permission, callback: PermissionManager.PermissionCallback?) {
            // This does not set needsDeferredCheck. The entry waits for an onStart that finds the
            // flag already true.
            deferredRequests.append(permission.requestCode, permission)
            deferredCallbacks.append(permission.requestCode, callback)
        }

        override fun onStart() {
            super.onStart()
            if (!needsDeferredCheck) {
                return
            }
            needsDeferredCheck = false

            // The outcome comes from hasPermission at this moment, not from a dialog. For example,
            // a deferred CAMERA entry whose permission was granted in settings meanwhile gets
            // onGranted.
            for (i in 0 until deferredRequests.size()) {
                val requestCode = deferredRequests.keyAt(i)
                val permission = deferredRequests.valueAt(i)
                if (SystemPermissionChecker.hasPermission(requireActivity(), permission.permissionName)) {
                    val callback = deferredCallbacks.get(requestCode)
                    callback?.onGranted(permission)
                } else {
                    val callback = deferredCallbacks.get(requestCode)
                    callback?.onDenied(permission)
                }
            }
            // Clearing after the loop means each deferred entry gets exactly one callback per
            // check.
            deferredRequests.clear()
            deferredCallbacks.clear()
        }

        companion object {
            private const val TAG = "KfCheckFragment"

            /**
             * Looking the fragment up by TAG keeps one CheckFragment per activity, so state
             * survives across calls.
             */
            fun getOrCreate(activity: FragmentActivity): CheckFragment {
                val fm = activity.supportFragmentManager
                var fragment: Fragment? = fm.findFragmentByTag(TAG)
                if (fragment == null) {
                    fragment = CheckFragment()
                    val transaction = fm.beginTransaction().add(fragment, TAG)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The add runs synchronously, so the fragment is attached when its method
                        // is called right after; below N the pending add is executed at once.
                        transaction.commitNowAllowingStateLoss()
                    } else {
                        transaction.commitAllowingStateLoss()
                        fm.executePendingTransactions()
                    }
                }
                return fragment as CheckFragment
            }
        }
    }

    companion object {

        /**
         * A null context falls back to the application context. For example, an app targeting 22
         * on an API 28 device asking for CAMERA goes through checkAppOpsPermission.
         */
        fun hasPermission(context: Context?, permission: String): Boolean {
            val ctx = context ?: ContextProviderService.getInstance().appContext
            if (Build.VERSION.SDK_INT < 23) {
                return true
            }

            return if (AppSettingsUtil.getTargetSdkVersion(ctx) >= 23) {
                // targetSdk 23 及以上，使用标准方法检查权限
                ctx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
            } else {
                // targetSdk 低于 23 时，通过 AppOps 检查
                checkAppOpsPermission(ctx, permission)
            }
        }

        private fun checkAppOpsPermission(context: Context?, permission: String): Boolean {
            // 只检查有 AppOps 对应项的权限，其余权限默认视为已授予
            val opName = toAppOpName(permission) ?: return true
            val ctx = context ?: ContextProviderService.getInstance().appContext
            val appOps = ctx.getSystemService(Context.APP_OPS_SERVICE) as? android.app.AppOpsManager
            return if (appOps == null) {
                true // 无法获取服务，默认允许
            } else {
                // Only MODE_ALLOWED counts as granted; any other mode returned here is treated as
                // not granted.
                val mode = checkOpViaReflection(appOps, opName, ctx.packageName)
                mode == android.app.AppOpsManager.MODE_ALLOWED
            }
        }

        fun shouldShowRationale(activity: Activity, permission: String): Boolean {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
        }

        @Throws(Exception::class)
        fun requestPermission(
            activity: FragmentActivity, permission: PermissionManager.Permission,
            callback: PermissionManager.PermissionCallback?
        ) {
            CheckFragment.getOrCreate(activity).requestPermission(permission, callback)
        }

        fun deferPermissionRequest(
            activity: FragmentActivity, permission: PermissionManager.Permission,
            callback: PermissionManager.PermissionCallback?
        ) {
            CheckFragment.getOrCreate(activity).deferRequest(permission, callback)
        }

        // 返回 AppOpsManager 中对应操作编号字段的名称
        private fun toAppOpName(permission: String): String? {
            return when (permission) {
                Manifest.permission.ACCESS_FINE_LOCATION -> "OP_FINE_LOCATION"
                Manifest.permission.READ_PHONE_STATE -> "OP_READ_PHONE_STATE"
                Manifest.permission.CAMERA -> "OP_CAMERA"
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> "OP_WRITE_EXTERNAL_STORAGE"
                Manifest.permission.RECORD_AUDIO -> "OP_RECORD_AUDIO"
                else -> null
            }
        }

        /**
         * This reads the named int constant from AppOpsManager, then invokes checkOp(int, int,
         * String) with the calling uid and the package. Any reflection or invocation failure is
         * logged and returns MODE_ALLOWED, so a failed lookup counts as granted.
         */
        private fun checkOpViaReflection(appOps: android.app.AppOpsManager, opStr: String, pkg: String): Int {
            return try {
                val opField = android.app.AppOpsManager::class.java.getDeclaredField(opStr)
                opField.isAccessible = true
                val op = opField.get(appOps) as Int
                val method = android.app.AppOpsManager::class.java.getDeclaredMethod(
                    "checkOp",
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java
                )
                method.isAccessible = true
                method.invoke(appOps, op, android.os.Binder.getCallingUid(), pkg) as Int
            } catch (e: Exception) {
                LogHelper.getInstance().error(
                    "SystemPermissionChecker -> Failed to checkOpsPermission for targetApi 19. ",
                    e.message
                )
                android.app.AppOpsManager.MODE_ALLOWED
            }
        }
    }
}
