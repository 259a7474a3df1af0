/*
 * Takes over after the system location permission result and decides which dialog or alert
 * follows. After a grant it reads the device location toggle state and dispatches it through
 * LocationPermissionCallback. Any state other than fully on becomes handleDenied with a flag of 0,
 * 1 or 2. Background types 1 and 3 get in-place dialogs with an action button. Other types get a
 * persistent alert through AlertMessageService, and the listener is told of the denial right away.
 * It also hands out the four location permission models, and it keeps at most one cached rationale
 * dialog per permission type.
 */
package com.didi.sdk.foundation.permission.model

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.AlertMessageService
import com.didi.sdk.business.api.AppContext
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.PermissionServiceProvider.IPermission
import com.didi.sdk.business.api.PermissionServiceProvider.IPermissionHandler
import com.didi.sdk.business.api.PermissionServiceProvider.IPermissionListener
import com.didi.sdk.business.api.SchemeManager
import com.didi.sdk.foundation.permission.PermissionTips
import com.didi.sdk.foundation.permission.getResourceString
import com.didi.sdk.tools.utils.ThreadUtils
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * 位置权限处理者
 * 负责位置相关权限的申请与设置引导。
 */
class LocationPermissionHandler private constructor() : BasePermissionChecker(), IPermissionHandler {

    //region Singleton
    companion object {
        /**
         * The private constructor makes getInstance the only way to get a handler. lazy's default
         * synchronized mode creates it once, even with concurrent first calls.
         */
        private val lazyInstance = lazy { LocationPermissionHandler() }

        @JvmStatic
        fun getInstance(): LocationPermissionHandler = createInstance()

        private fun createInstance(): LocationPermissionHandler = lazyInstance.value
    }
    //endregion Singleton

    //region Internal state
    private val dialogCache = WeakHashMap<Int, WeakReference<DialogFragment?>>()
    /**
     * Carries the four outcomes of checkLocationToggle, and each check calls exactly one of them.
     */
    interface LocationPermissionCallback {
        fun onPermissionGranted(permission: IPermission)
        fun onPermissionDenied(permission: IPermission)
        fun onSettingsNeeded(permission: IPermission)
        fun onBackgroundNeeded(permission: IPermission)
    }
    //endregion Internal state

    //region Permission callbacks
    override fun showExplanation(activity: FragmentActivity, permission: IPermission) {
        // The tip text comes from PermissionTips.helper and is the same for every location
        // permission type.
        showTipView(activity, PermissionTips.helper.locationTipTitle(), PermissionTips.helper.locationTipContent())
    }

    override fun afterGranted(
        activity: FragmentActivity,
        listener: IPermissionListener?,
        permission: IPermission
    ) {
        // A granted system permission alone is not treated as success, because the device location
        // toggle is checked before the listener hears of the grant.
        checkLocationToggle(permission, object : LocationPermissionCallback {
            override fun onPermissionGranted(permission: IPermission) {
                // Only this path reports a grant. trackDenied then updates the home alert that
                // showSettingsAlert posted under this permission's template id.
                listener?.onGranted(permission)
                trackDenied(permission)
            }

            override fun onPermissionDenied(permission: IPermission) {
                // The flag carries the toggle state unchanged, so the later dialogs can pick text
                // matching it.
                handleDenied(activity, listener, permission, 0)
            }

            override fun onSettingsNeeded(permission: IPermission) {
                handleDenied(activity, listener, permission, 1)
            }

            override fun onBackgroundNeeded(permission: IPermission) {
                handleDenied(activity, listener, permission, 2)
            }
        })
    }

    override fun afterDenied(activity: FragmentActivity, listener: IPermissionListener?, permission: IPermission) {
        // Background types get a retry dialog that notifies the listener from its first button.
        // The return keeps the settings alert and the immediate onDenied below from also running.
        if (permission.type() == 1 ||
            permission.type() == 3) {
            showRetryDialog(activity, permission, listener)
            return
        }
        // The alert stays available through AlertMessageService, and the listener is notified
        // without waiting for it.
        showSettingsDialog(permission)
        listener?.onDenied(permission)
    }
    //endregion Permission callbacks

    //region IPermissionHandler getters
    override fun getFineLocationPermission(): IPermission = FineLocationPermission()

    /**
     * Each getter builds a new instance. The models hold no state, so any two instances behave the
     * same.
     */
    override fun getBackgroundLocationRequestPermission(): IPermission = BackgroundLocationRequestPermission()

    override fun getFineLocationSettingsPermission(): IPermission = FineLocationSettingsPermission()

    override fun getBackgroundLocationPermission(): IPermission = BackgroundLocationPermission()
    //endregion IPermissionHandler getters

    //region Private UI helpers
    private fun showSettingsDialog(permission: IPermission) {
        // Types 1 and 3 get the background settings texts, while types 0 and 2 get the generic
        // ones.
        val (title, content) = when (permission.type()) {
            1,
            3 -> PermissionTips.helper.backgroundSettingsTitle() to PermissionTips.helper.backgroundSettingsContent()
            else -> PermissionTips.helper.settingsTitle() to PermissionTips.helper.settingsContent()
        }
        // The button target is the "permis_settings" path from SchemeManager.
        showSettingsAlert(
            permission,
            title,
            content,
            getResourceString(com.didi.sdk.foundation.permission.R.string.global_permission_to_settings),
            SchemeManager.getInstance().getPath("permis_settings")
        )
    }

    private fun showRetryDialog(activity: FragmentActivity, permission: IPermission, listener: IPermissionListener?) {
        // The first button reports the denial. The second calls requestPermission again with the
        // same listener, so the listener is not notified from this dialog on that path.
        showDialog(
            activity,
            PermissionTips.helper.backgroundRetryTitle(),
            PermissionTips.helper.backgroundRetryContent(),
            getResourceString(com.didi.sdk.foundation.permission.R.string.global_permission_tips_btn_first),
            { listener?.onDenied(permission) },
            getResourceString(com.didi.sdk.foundation.permission.R.string.global_permission_to_settings),
            { requestPermission(activity, permission, listener) }
        )
    }

    private fun handleDenied(
        activity: FragmentActivity,
        listener: IPermissionListener?,
        permission: IPermission,
        flag: Int
    ) {
        // Splits on the background types in the same way as afterDenied.
        if (permission.type() == 1 ||
            permission.type() == 3) {
            showLocationToggleDialogWithAction(activity, permission, flag, listener)
            return
        }
        // The alert is posted first and the listener is notified right after, without waiting for
        // the user.
        showLocationToggleDialog(permission, flag)
        listener?.onDenied(permission)
    }

    private fun showLocationToggleDialog(permission: IPermission, flag: Int) {
        // Flag 0 uses the denied-alert texts and its own button resource. Both branches open the
        // "loc_toggle_page" path.
        if (flag == 0) {
            showSettingsAlert(
                permission,
                PermissionTips.helper.deniedAlertTitle(),
                PermissionTips.helper.deniedAlertContent(),
                getResourceString(2131755641),
                SchemeManager.getInstance().getPath("loc_toggle_page")
            )
            return
        }

        // Flag 1 gets the settings-needed texts. Flag 2 and any other value get the
        // background-needed texts.
        val (title, content) = when (flag) {
            1 -> PermissionTips.helper.settingsNeededAlertTitle() to PermissionTips.helper.settingsNeededAlertContent()
            2 -> PermissionTips.helper.backgroundNeededAlertTitle() to PermissionTips.helper.backgroundNeededAlertContent()
            else -> PermissionTips.helper.backgroundNeededAlertTitle() to PermissionTips.helper.backgroundNeededAlertContent()
        }
        showSettingsAlert(
            permission,
            title,
            content,
            getResourceString(2131755640),
            SchemeManager.getInstance().getPath("loc_toggle_page")
        )
    }

    private fun showLocationToggleDialogWithAction(
        activity: FragmentActivity,
        permission: IPermission,
        flag: Int,
        listener: IPermissionListener?
    ) {
        // For example, flag 1 yields the settings-needed dialog texts with the same button
        // resource that flag 2 uses, while flag 0 uses a different one.
        val (title, content, primaryText) = when (flag) {
            0 -> Triple(
                PermissionTips.helper.deniedDialogTitle(),
                PermissionTips.helper.deniedDialogContent(),
                getResourceString(2131755641)
            )
            1 -> Triple(
                PermissionTips.helper.settingsNeededDialogTitle(),
                PermissionTips.helper.settingsNeededDialogContent(),
                getResourceString(2131755640)
            )
            2 -> Triple(
                PermissionTips.helper.backgroundNeededDialogTitle(),
                PermissionTips.helper.backgroundNeededDialogContent(),
                getResourceString(2131755640)
            )
            else -> Triple(
                PermissionTips.helper.backgroundNeededDialogTitle(),
                PermissionTips.helper.backgroundNeededDialogContent(),
                getResourceString(2131755640)
            )
        }

        // The first button reports the denial. The primary button opens location settings through
        // AppContext instead and does not notify the listener. When the rationale Runnable runs is
        // left to openLocationSettings.
        showDialog(
            activity,
            title,
            content,
            getResourceString(com.didi.sdk.foundation.permission.R.string.global_permission_tips_btn_first),
            { listener?.onDenied(permission) },
            primaryText,
            {
                AppContext.getInstance().openLocationSettings(activity, Runnable { showToggleRationale(activity, flag, permission) })
            }
        )
    }

    private fun showToggleRationale(activity: FragmentActivity, flag: Int, permission: IPermission) {
        // Maps the flag to a rationale title resource: 1 and 2 have their own strings, and any
        // other value uses the generic one.
        val titleRes = when (flag) {
            1 -> com.didi.sdk.foundation.permission.R.string.global_permission_toggle_rationale_ios
            2 -> com.didi.sdk.foundation.permission.R.string.global_permission_toggle_rationale_need_bluetooth
            else -> com.didi.sdk.foundation.permission.R.string.global_permission_toggle_rationale
        }
        val primaryRes = 2131755808

        // The dialog is shown with only a title and a primary button and no callbacks. It goes
        // through showAndCacheDialog, so a repeat for the same type replaces the earlier dialog.
        showAndCacheDialog(
            permission,
            activity,
            getResourceString(titleRes),
            primaryText = getResourceString(primaryRes)
        )
    }

    private fun showSettingsAlert(
        permission: IPermission,
        title: String,
        content: String,
        buttonText: String,
        path: String
    ) {
        // The template id is the permission name, type and level joined as a string. For
        // FineLocationPermission that gives "android.permission.ACCESS_FINE_LOCATION01".
        AlertMessageService.getInstance().showAlert(
            permission.permissionName() + permission.type() + permission.level(),
            1,
            200,
            title,
            content,
            "kfdriver_location_permission_home_msg",
            buttonText,
            path,
            true
        )
    }

    private fun trackDenied(permission: IPermission) {
        val service = AlertMessageService.getInstance()
        // Uses the same id formula as showSettingsAlert, so the update reaches the alert posted
        // for this exact permission.
        val templateId = permission.permissionName() + permission.type() + permission.level()
        service.updateAlert(
            templateId,
            1,
            200,
            templateId
        )
    }
    //endregion Private UI helpers

    //region Internal helpers
    /**
     * 检查定位开关状态并分发回调。
     */
    private fun checkLocationToggle(
        permission: IPermission,
        callback: LocationPermissionCallback
    ) {
        // The toggle state is read inside the reposted task, and dispatch is wrapped in runOnMain,
        // because the callbacks go on to show dialogs.
        ThreadUtils.repostMain {
            val locationStatus = AppContext.getInstance().getLocationToggleState()
            ThreadUtils.runOnMain {
                when (locationStatus) {
                    // States 0, 1 and 2 map to the three non-granted outcomes. Any other value,
                    // including an unexpected one, counts as granted.
                    0 -> callback.onPermissionDenied(permission)
                    1 -> callback.onSettingsNeeded(permission)
                    2 -> callback.onBackgroundNeeded(permission)
                    else -> callback.onPermissionGranted(permission)
                }
            }
        }
    }

    /**
     * 显示并缓存定位权限相关弹窗，避免重复展示。
     */
    private fun showAndCacheDialog(
        permission: IPermission,
        activity: FragmentActivity,
        title: String? = null,
        content: String? = null,
        primaryText: String? = null,
        primaryCallback: Runnable? = null,
        secondaryText: String? = null,
        secondaryCallback: Runnable? = null,
        trackEvent: DialogServiceProvider.DialogInfo.TrackEvent? = null
    ): DialogFragment? {
        // Clears the earlier dialog for this type first, so each type has at most one cached
        // dialog. For example, two type 1 rationales in a row dismiss the first one.
        dismissCachedDialog(permission)
        // The base showDialog can return null, and only a non-null dialog is cached.
        return super.showDialog(
            activity,
            title,
            content,
            primaryText,
            primaryCallback,
            secondaryText,
            secondaryCallback,
            trackEvent
        )?.also {
            dialogCache[permission.type()] = WeakReference(it)
        }
    }

    private fun dismissCachedDialog(permission: IPermission) {
        // The entry is removed before dismissing, so a reference whose dialog is already gone is
        // still cleared. dismissAllowingStateLoss does not fail after the activity has saved its
        // state.
        dialogCache[permission.type()]?.let { ref ->
            dialogCache.remove(permission.type())
            ref.get()?.dismissAllowingStateLoss()
        }
    }
    //endregion Internal helpers
}
