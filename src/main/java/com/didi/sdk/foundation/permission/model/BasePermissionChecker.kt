package com.didi.sdk.foundation.permission.model

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.AppContextProvider
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.DialogServiceProvider.DialogInfo
import com.didi.sdk.business.api.PermissionContract.Permission
import com.didi.sdk.business.api.PermissionContract.PermissionCallback
import com.didi.sdk.business.api.PermissionContract.PermissionCheckCallback
import com.didi.sdk.foundation.permission.PermissionManager
import com.didi.sdk.foundation.permission.SystemPermissionChecker
import com.didi.sdk.tools.widgets.KfTextView

/**
 * BasePermissionChecker
 * The basic class defines the procedure of requesting permission.
 *
 * The method showDeniedTip() is accessible for all permissions to show the
 * permission denied tip.
 */
abstract class BasePermissionChecker {
    // lazily created map, not read within this class
    private val lazyCache by lazy { HashMap<String, Long>() }

    /**
     * Request dangerous permission.
     *
     * 1. check if permission has been granted, call back as granted if YES.
     * 2. check the permission against the activity, call back as denied if YES.
     * 3. check if it has been requested before, call back as denied if YES.
     * 4. show the request tip and request it by system.
     *
     * @return 0 if granted without request, -1 otherwise.
     */
    open fun requestPermission(
        activity: FragmentActivity,
        permission: Permission,
        callback: PermissionCallback?
    ): Int {
        // Checked first, so an already granted permission shows no tip or dialog and returns 0.
        if (SystemPermissionChecker.isPermissionGranted(null, permission.permissionString)) {
            onPermissionGranted(activity, callback, permission)
            return 0
        }

        // A true result here counts as denied, and no system request is made.
        if (SystemPermissionChecker.hasActivityPermission(activity, permission.permissionString)) {
            onPermissionDenied(activity, callback, permission)
            return -1
        }

        // The record is consulted only when ignoreRecord is false. Once a string is marked as
        // requested, later calls are denied without asking the system again.
        if (!permission.ignoreRecord && PermissionManager.isRequested(permission)) {
            onPermissionDenied(activity, callback, permission)
            return -1
        }

        // The tip is shown before the system request so it stays visible during it. Every outcome
        // below hides it again.
        try {
            showRequestTip(activity, permission)

            SystemPermissionChecker.requestPermission(activity, permission, object : PermissionCallback {
                override fun onGranted(permissionInfo: Permission) {
                    hideTipView(activity)
                    onPermissionGranted(activity, callback, permissionInfo)
                }

                override fun onDenied(permissionInfo: Permission) {
                    hideTipView(activity)
                    onPermissionDenied(activity, callback, permissionInfo)
                }
            })

        } catch (ex: Exception) {
            // If showing the tip or starting the request throws, the tip is hidden and the denial
            // is delivered synchronously.
            ex.printStackTrace()
            hideTipView(activity)
            onPermissionDenied(activity, callback, permission)
        }

        // Returns -1 even when the request is under way; the real outcome arrives later through
        // the callback.
        return -1
    }

    /**
     * Check whether the permission is granted or not
     * @para showTip invoke permission tip or not.
     */
    open fun checkPermission(activity: FragmentActivity?, permission: Permission, showTip: Boolean): Boolean {
        // showTip only drives UI side effects; the returned value is always the grant state.
        val isGranted = SystemPermissionChecker.isPermissionGranted(null, permission.permissionString)

        if (showTip) {
            // With no activity passed and no current FragmentActivity, the tip is skipped
            // silently.
            ensureActivity(activity)?.let { act ->
                if (isGranted) {
                    onPermissionGranted(act, null, permission)
                } else {
                    onPermissionDenied(act, null, permission)
                }
            }
        }

        return isGranted
    }

    /**
     * Check whether the permission is granted or not and return in callback
     * @para showTip invoke permission tip or not.
     */
    open fun checkPermissionWithCallback(
        activity: FragmentActivity?,
        permission: Permission,
        showTip: Boolean,
        callback: PermissionCheckCallback?
    ) {
        val isGranted = SystemPermissionChecker.isPermissionGranted(null, permission.permissionString)

        // When showTip is true, callback is never invoked here. The outcome only reaches the
        // subclass handlers, which get a null callback.
        if (showTip) {
            ensureActivity(activity)?.let { act ->
                if (isGranted) {
                    onPermissionGranted(act, null, permission)
                } else {
                    onPermissionDenied(act, null, permission)
                }
            }
        } else {
            if (isGranted) {
                callback?.onGranted(permission)
            } else {
                callback?.onDenied(permission)
            }
        }
    }

    /**
     * Show permission solution tip.
     */
    abstract fun showRequestTip(activity: FragmentActivity, permission: Permission)

    /**
     * Callback of being granted
     */
    abstract fun onPermissionGranted(
        activity: FragmentActivity,
        callback: PermissionCallback?,
        permission: Permission
    )

    /**
     * Callback of being denied
     */
    abstract fun onPermissionDenied(
        activity: FragmentActivity,
        callback: PermissionCallback?,
        permission: Permission
    )

    /**
     * Show permission denied tip dialog
     */
    open fun showDialog(
        activity: FragmentActivity,
        title: String? = null,
        content: String? = null,
        cancelText: String? = null,
        cancelAction: Runnable? = null,
        confirmText: String? = null,
        confirmAction: Runnable? = null,
        trackEvent: DialogInfo.TrackEvent? = null
    ): DialogFragment? {
        val builder = DialogInfo.DialogInfoBuilder()
            .setTitle(title)
            .setContent(content)
            .setTrackEvent(trackEvent)

        // A button is added only when its text is non-null. Type 2 is the cancel button; type 1 is
        // the highlighted confirm button.
        cancelText?.let {
            builder.addButton(DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder().setText(it).setType(2).build())
        }
        confirmText?.let {
            builder.addButton(DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder().setText(it).setType(1).setHighlight(true).build())
        }

        return DialogManager.getInstance().showDialog(activity, builder.build(), object : DialogServiceProvider.DialogClickListener {
            override fun onClick(id: Int, index: Int, extraInfo: String?) {
                // Only id 1 runs confirmAction; every other id runs cancelAction.
                when (id) {
                    1 -> confirmAction?.run()
                    else -> cancelAction?.run()
                }
            }
        })
    }

    /**
     * Show the denied tip for permission
     */
    fun showDeniedTip(activity: FragmentActivity, permission: Permission, callback: PermissionCallback?) {
        // Only permissions with needSystemRequest hand the callback to addPendingPermission. For
        // the rest, the callback is not called here.
        if (permission.needSystemRequest) {
            SystemPermissionChecker.addPendingPermission(activity, permission, callback)
        }

        PermissionManager.showPermissionToast(activity, permission.desc)
    }

    /**
     * Show the view to tell the solution for setting permission.
     */
    fun showTipView(activity: FragmentActivity, solutionHead: String, solutionBody: String) {
        // If the decor view is not a FrameLayout, no tip is shown.
        val content = activity.window.decorView as? FrameLayout

        content?.apply {
            // An existing tip view is reused by id, so the layout is inflated only once. With
            // attachToRoot true, inflate returns the decor view itself, and the lookups below
            // search the whole window.
            val permissionTipView: View = findViewById<View>(R.id.basicor_permission_tip)
                ?: LayoutInflater.from(activity)
                    .inflate(R.layout.kf_basicor_permission_tip, this, true)

            val solutionHeadTxt: KfTextView = permissionTipView.findViewById<KfTextView>(R.id.permissionTipsTitleView)!!
            solutionHeadTxt.text = solutionHead

            val solutionBodyTxt: KfTextView = permissionTipView.findViewById<KfTextView>(R.id.permissionTipsContentView)!!
            solutionBodyTxt.text = solutionBody

            permissionTipView.visibility = View.VISIBLE
        }
    }

    /**
     * Hide the tip view for permission solution
     */
    fun hideTipView(activity: FragmentActivity) {
        (activity.window.decorView as? FrameLayout)?.apply {
            // Does nothing if the tip was never inflated.
            findViewById<View>(R.id.basicor_permission_tip)?.let {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Retrieve the activity for permission request or tip
     */
    private fun ensureActivity(tempAct: FragmentActivity?): FragmentActivity? {
        // A passed activity always wins. The current activity is the fallback only if it is a
        // FragmentActivity.
        return tempAct ?: AppContextProvider.getInstance().getCurrentActivity() as? FragmentActivity
    }

}
