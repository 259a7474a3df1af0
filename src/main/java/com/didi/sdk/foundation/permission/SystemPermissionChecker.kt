/*
 * Checks and requests Android runtime permissions. The static checks in the companion count
 * everything as granted below API 23. For apps targeting 23 or higher they use
 * checkSelfPermission, and for older targets they fall back to a reflective app-ops check.
 * Requests run through a headless CheckFragment that is added to the activity under a fixed tag.
 * That fragment tracks requests by request code and answers callbacks from
 * onRequestPermissionsResult. It also keeps a second set of entries, which it re-checks and
 * reports on onStart whenever the recheck flag is set.
 */
package com.didi.sdk.foundation.permission

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Binder
import android.os.Build
import android.util.SparseArray
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.business.api.EventService
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.PermissionContract
import com.didi.sdk.business.api.ServiceCallbacks
import com.didi.sdk.tools.utils.AndroidUtil

class SystemPermissionChecker {

    /**
     * There is one instance per activity, found or created by getOrCreate. It registers with
     * EventService at construction and unregisters in onDestroy.
     */
    class CheckFragment : Fragment(),
        ServiceCallbacks.ServiceListener {

        /**
         * Holds requests awaiting onRequestPermissionsResult, keyed by request code. A new entry
         * with the same code replaces the older one.
         */
        private val pendingRequests = SparseArray<PermissionContract.Permission>()
        private val pendingCallbacks = SparseArray<PermissionContract.PermissionCallback?>()
        /**
         * Holds the entries re-checked in onStart. They come from needSystemRequest requests and
         * from addStartedPermission, and are removed on a grant result or after each recheck pass.
         */
        private val startedRequests = SparseArray<PermissionContract.Permission>()
        private val startedCallbacks = SparseArray<PermissionContract.PermissionCallback?>()
        /**
         * Starts true, so the first onStart runs a recheck pass. Only onAppStateChanged sets it
         * again.
         */
        private var needsRecheck = true

        init {
            EventService.getInstance().addListener(this)
        }

        override fun onDestroy() {
            super.onDestroy()
            EventService.getInstance().removeListener(this)
        }

        override fun onAppStateChanged(result: Int) {
            // Only state 2 arms the next recheck; any other value leaves the flag as it is.
            if (result == 2) {
                needsRecheck = true
            }
        }

        fun requestPermission(
            permission: PermissionContract.Permission,
            callback: PermissionContract.PermissionCallback?
        ) {
            // On API below 23 the camera is probed by opening the device rather than through
            // requestPermissions. Every other case goes through requestPermissions.
            if (Manifest.permission.CAMERA == permission.permissionString) {
                if (Build.VERSION.SDK_INT < 23) {
                    checkCameraPermission(permission, callback)
                } else {
                    requestPermissionInternal(permission, callback)
                }
            } else {
                requestPermissionInternal(permission, callback)
            }
        }

        private fun checkCameraPermission(
            permission: PermissionContract.Permission,
            callback: PermissionContract.PermissionCallback?
        ) {
            var camera: Camera? = null
            try {
                // Opening the camera and round-tripping its parameters is the test. Any exception
                // is reported as denied, including a null from open that makes the !! throw. The
                // camera is released in finally, and any error from release is swallowed.
                camera = Camera.open()
                camera!!.parameters = camera.parameters
                callback?.onGranted(permission)
            } catch (e: Exception) {
                callback?.onDenied(permission)
            } finally {
                runCatching { camera?.release() }
            }
        }

        private fun requestPermissionInternal(
            permission: PermissionContract.Permission,
            callback: PermissionContract.PermissionCallback?,
            showRationale: Boolean = false
        ) {
            // The request is recorded before requestPermissions so the result callback can look up
            // the permission and callback by request code.
            rememberRequest(permission, callback)
            requestPermissions(
                arrayOf(permission.permissionString),
                permission.requestCode
            )
        }

        private fun rememberRequest(
            permission: PermissionContract.Permission,
            callback: PermissionContract.PermissionCallback?
        ) {
            val code = permission.requestCode
            pendingRequests.append(code, permission)
            pendingCallbacks.append(code, callback)
            if (permission.needSystemRequest) {
                startedRequests.append(code, permission)
                startedCallbacks.append(code, callback)
            }
        }

        override fun onRequestPermissionsResult(
            requestCode: Int,
            permis: Array<String>,
            grantResults: IntArray
        ) {
            super.onRequestPermissionsResult(requestCode, permis, grantResults)
            // Only the first permission and result are read. With empty arrays the method returns
            // before the removals at the end, so the pending entries stay until the code is
            // reused.
            val permissionName = permis.getOrNull(0) ?: return
            val grantResult = grantResults.getOrNull(0) ?: return
            val pendingRequest = pendingRequests.get(requestCode, null)
            // A grant removes the started entry so onStart will not report it again. A denial
            // marks the permission with PermissionManager and leaves any started entry for the
            // next recheck, which reports whatever isPermissionGranted returns then.
            if (pendingRequest != null && requestCode == pendingRequest.requestCode) {
                val pendingCallback = pendingCallbacks.get(requestCode, null)
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    pendingCallback?.onGranted(pendingRequest)
                    startedRequests.remove(requestCode)
                    startedCallbacks.remove(requestCode)
                } else {
                    PermissionManager.markRequested(pendingRequest)
                    pendingCallback?.onDenied(pendingRequest)
                }
            }
            // These entries are removed whether or not a matching request was found, so this path
            // gives each code at most one callback.
            pendingRequests.remove(requestCode)
            pendingCallbacks.remove(requestCode)
        }

        fun addStartedPermission(
            permission: PermissionContract.Permission,
            callback: PermissionContract.PermissionCallback?
        ) {
            startedRequests.append(permission.requestCode, permission)
            startedCallbacks.append(permission.requestCode, callback)
        }

        override fun onStart() {
            super.onStart()

            // Each recheck runs once per arming: the flag is cleared before the loop and both
            // started arrays are emptied after it, so each entry is reported at most once per
            // pass.
            if (!needsRecheck) {
                return
            }
            needsRecheck = false

            val size = startedRequests.size()
            (0 until size).forEach { index ->
                val code = startedRequests.keyAt(index)
                val permis = startedRequests.valueAt(index)
                val granted = SystemPermissionChecker.isPermissionGranted(requireActivity(), permis.permissionString)

                if (granted) {
                    val callback = startedCallbacks.get(code, null)
                    callback?.onGranted(permis)
                } else {
                    val callback = startedCallbacks.get(code, null)
                    callback?.onDenied(permis)
                }
            }

            startedRequests.clear()
            startedCallbacks.clear()
        }

        /**
         * Factory for managing CheckFragment instances.
         */
        companion object CheckFragmentFactory {
            fun getOrCreate(activity: FragmentActivity): CheckFragment {
                val fragmentManager = activity.supportFragmentManager
                // The fixed tag makes later calls on the same activity reuse one fragment, so its
                // request maps cover all callers.
                var fragment: Fragment? = fragmentManager.findFragmentByTag("KfCheckFragment")

                if (fragment == null) {
                    fragment = CheckFragment()
                    val transaction =
                        fragmentManager.beginTransaction().add(fragment, "KfCheckFragment")

                    // commitNow attaches the fragment before returning, so requestPermissions can
                    // be called on it right away.
                    if (Build.VERSION.SDK_INT >= 24) {
                        transaction.commitNow()
                    } else {
                        transaction.commitNow()
                    }
                }

                return fragment as CheckFragment
            }
        }
    }

    /**
     * Helper for permission checks.
     */
    companion object PermissionChecks {
        fun isPermissionGranted(context: Context?, permission: String): Boolean {
            val finalContext = context ?: ContextProviderService.getInstance().appContext

            // Check for devices with API below Marshmallow, which automatically grant all permissions
            if (Build.VERSION.SDK_INT < 23) {
                return true
            }

            return if (AndroidUtil.SdkVersion.getTargetSdkVersion(finalContext) >= 23) {
                finalContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
            } else {
                isGrantedViaAppOps(finalContext, permission)
            }
        }

        /**
         * 针对targetApi小于23, 并且系统版本大于19的情况下,判断对应权限的OP是否被允许
         */
        private fun isGrantedViaAppOps(
            context: Context?,
            permission: String
        ): Boolean {
            // A permission with no app-op name counts as granted, and so does a missing
            // AppOpsManager. Otherwise only a checkOp result of 0, AppOpsManager.MODE_ALLOWED,
            // counts.
            val appOpsName: String? = toAppOpsName(permission)
            if (appOpsName != null) {
                val assignContext: Context =
                    context ?: ContextProviderService.getInstance().appContext
                val mOp: AppOpsManager? =
                    assignContext.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
                if (mOp != null) {
                    return checkOpViaReflection(
                        mOp,
                        appOpsName,
                        AppInfoService.getInstance().packageName
                    ) == 0
                }
                return true
            }
            return true
        }

        /**
         * Whether a rationale should be shown before requesting the permission.
         */
        fun hasActivityPermission(activity: Activity, permission: String): Boolean {
            // Returns shouldShowRequestPermissionRationale unchanged, so the answer tells whether
            // a rationale is due, not whether the permission is held.
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
        }

        /**
         * 请求权限,在用户授予或拒绝权限的时候,通过参数 callback 进行回调
         */
        @Throws(Exception::class)
        fun requestPermission(
            activity: FragmentActivity,
            permission: PermissionContract.Permission,
            callback: PermissionContract.PermissionCallback?
        ) {
            // The fragment is created if needed and committed at once, so the request starts
            // inside this call. The result arrives later through the fragment's
            // onRequestPermissionsResult.
            val fragment: CheckFragment = CheckFragment
                .getOrCreate(activity as FragmentActivity)
            fragment.requestPermission(permission, callback)
        }

        /**
         * 添加延迟的权限请求处理回调（未发起请求）。
         * 应用切换到后台再恢复时，遍历待处理列表，检查权限是否可用，通过回调通知结果。
         */
        fun addPendingPermission(
            activity: FragmentActivity,
            permission: PermissionContract.Permission,
            callback: PermissionContract.PermissionCallback?
        ) {
            val fragment: CheckFragment = CheckFragment
                .getOrCreate(activity)
            // No system dialog is shown. The callback fires only at the next recheck pass in
            // onStart, with the grant state at that moment.
            fragment.addStartedPermission(permission, callback)
        }

        /**
         * Convert permission to operation name
         * @param permission permission name
         * @return operation name
         */
        private fun toAppOpsName(permission: String?): String? {
            // Only these five permissions map to an op field name. Any other permission returns
            // null, which isGrantedViaAppOps treats as granted.
            when (permission) {
                Manifest.permission.RECORD_AUDIO -> return "OP_RECORD_AUDIO"
                Manifest.permission.READ_PHONE_STATE -> return "OP_READ_PHONE_STATE"
                Manifest.permission.ACCESS_FINE_LOCATION -> return "OP_FINE_LOCATION"
                Manifest.permission.CAMERA -> return "OP_CAMERA"
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> return "OP_WRITE_EXTERNAL_STORAGE"
                else -> return null
            }
        }

        private fun checkOpViaReflection(
            mOp: AppOpsManager?,
            opsFieldName: String,
            packageName: String
        ): Int {
            // Starts at 0, so any reflection failure (a missing field or method, a wrong type) is
            // logged and then returns the same value as an allowed op.
            var result = 0

            try {
                // Reads the hidden int constant named by opsFieldName. The field is static, so the
                // mOp instance passed to get is ignored.
                val opType = AppOpsManager::class.java.getDeclaredField(opsFieldName)
                opType.isAccessible = true
                val type = opType[mOp] as Int

                val method = AppOpsManager::class.java.getDeclaredMethod(
                    "checkOp",
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java
                )
                method.isAccessible = true
                // checkOp is called with the op number, Binder.getCallingUid() and the app's
                // package name. Outside a binder call, the calling uid is this process's own uid.
                result = method.invoke(mOp, type, Binder.getCallingUid(), packageName) as Int
            } catch (e: Exception) {
                Logger2.getInstance()
                    .error("SystemPermissionChecker -> Failed to checkOpsPermission for targetApi 19. ", e.message)
            }
            return result
        }
    }
}
