/*
 * Handles the microphone permission for one shared handler, reacting to each stage of a request
 * through onInitial, onRequestSuccess and onRequestFailed. On failure, the permission's type picks
 * a dialog: 0 deny, 1 settings, 2 full-record, 3 init error. Each dialog's buttons report events
 * and can retry the same request. Shown dialogs are held in dialogCache by type, so a later
 * success or failure closes the earlier one. Type 2 also arms a delayed report timed by the record
 * config, which either of its buttons cancels. The four Permission classes at the end supply those
 * types.
 */
package com.didi.sdk.foundation.permission.model

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.OnlineStateManager
import com.didi.sdk.business.api.PermissionServiceProvider
import com.didi.sdk.business.api.RecordService
import com.didi.sdk.business.api.EventTracker
import com.didi.sdk.business.api.AppContextProvider
import com.didi.sdk.foundation.permission.PermissionTips
import com.didi.sdk.foundation.permission.SystemPermissionChecker
import com.didi.sdk.foundation.permission.getResourceString
import com.didi.sdk.tools.utils.ThreadUtils

import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 *  麦克风权限处理
 */
class RecordPermissionHandler : BasePermissionChecker(), PermissionServiceProvider.RecordPermissionChecker {
    // 录音时长到期后上报，弹窗按钮被点击时移除
    private val dismissRunnable: Runnable = Runnable {
        // There is one shared instance, so removeMainCallbacks in the type-2 dialog cancels
        // whatever post of it is pending. It only reports and does not touch any dialog.
        reportRecordEvent(12, "5")
    }

    /**
     * Keyed by permission type, so each type tracks at most one dialog and a new one replaces the
     * old entry. The WeakReference lets get() return null once the dialog has been collected.
     */
    private val dialogCache = WeakHashMap<Int, WeakReference<DialogFragment>>()

    override fun onInitial(activity: FragmentActivity, permission: PermissionServiceProvider.Permission) {
        // Uses the record-specific rationale title and content; the permission argument does not
        // change them.
        requestWithRationale(activity, PermissionTips.helper.recordRationaleTitle(), PermissionTips.helper.recordRationaleContent())
    }

    override fun onRequestSuccess(activity: FragmentActivity, callback: PermissionServiceProvider.PermissionCallback?, permission: PermissionServiceProvider.Permission) {
        // Sends the same event and parameter as a failure, so this report alone does not tell a
        // grant from a denial.
        reportRecordEvent(4, "1")
        ThreadUtils.runSequence {
            // The caller hears of the grant before any dialog left from an earlier denial of this
            // type is dismissed.
            callback?.onGranted(permission)
            dismissDialog(permission)
        }
    }

    override fun onRequestFailed(activity: FragmentActivity, callback: PermissionServiceProvider.PermissionCallback?, permission: PermissionServiceProvider.Permission) {
        // Every failure sends this in addition to the per-type event below.
        reportRecordEvent(4, "1")
        ThreadUtils.runSequence {
            // Closes the dialog from an earlier failure of this type before the caller's onDenied
            // runs; each builder below calls dismissDialog again.
            dismissDialog(permission)
            callback?.onDenied(permission)

            // Types come from the inner classes: 0 initial, 1 request, 2 denied, 3 full. Events
            // pair with types (6 for 0, 7 for 1, 12 for 2), with parameter "2" when showDialog
            // returned a dialog and "0" when it returned null; type 3 reports nothing.
            val dialogFragment = when (permission.type()) {
                0 -> buildDenyDialog(activity, callback, permission).also {
                    if (it != null) {
                        reportRecordEvent(6, "2")
                        EventTracker.getInstance().trackEvent("kf_home_orderInErrCard_sw", mapOf("page" to "home"))
                    } else {
                        reportRecordEvent(6, "0")
                    }
                }
                1 -> buildSettingsDialog(activity, callback, permission).also {
                    // Runs whether or not the dialog could be shown. Example: showDialog returns
                    // null, so the state is still updated, (7, "0") is reported and nothing is
                    // cached.
                    OnlineStateManager.getInstance().updateState(OnlineStateServiceProvider.States.recordPermissionDenied())
                    if (it != null) {
                        reportRecordEvent(7, "2")
                    } else {
                        reportRecordEvent(7, "0")
                    }
                }
                2 -> buildFullRecordDialog(activity, callback, permission).also {
                    if (it != null) {
                        reportRecordEvent(12, "2")
                        // The delayed report is armed only when a dialog exists and a config is
                        // present. A config with timeout 0 or below gives a delay of 180000 ms.
                        RecordService.getInstance().getAudioRecordConfig()?.let { config ->
                            ThreadUtils.postMainDelayed(dismissRunnable, config.getRecordDurationMillis())
                        }
                    } else {
                        reportRecordEvent(12, "0")
                    }
                }
                // The init-error dialog reports nothing, whether it is shown, null or clicked.
                3 -> buildErrorDialog(activity, callback, permission)
                else -> null
            }
            // A null result leaves dialogCache without an entry for this type, since dismissDialog
            // above already removed the old one.
            dialogFragment?.apply {
                dialogCache[permission.type()] = WeakReference(this)
            }
        }
    }

    /**
     * Dismisses any dialog of this type first, then returns whatever showDialog returns, which may
     * be null.
     */
    private fun buildDenyDialog(activity: FragmentActivity, callback: PermissionServiceProvider.PermissionCallback?, permission: PermissionServiceProvider.Permission) :DialogFragment? {
        dismissDialog(permission)
        return showDialog(
                activity = activity,
                title = PermissionTips.helper.recordDialogTitle(),
                content = PermissionTips.helper.recordDenyContent(),
                negativeBtnText = getResourceString(R.string.cancel),
                negativeListener = Runnable {
                    // In each dialog that reports clicks, "3" marks the cancel button and "4" the
                    // settings button.
                    reportRecordEvent(6, "3")
                },
                positiveBtnText = getResourceString(R.string.permission_quickly_set),
                positiveListener = Runnable {
                    reportRecordEvent(6, "4")
                    // Retrying with the same permission and callback runs the whole flow again, so
                    // another denial reaches onRequestFailed and rebuilds this dialog.
                    retryRequest(activity, permission, callback)
                }
        )
    }
    /**
     * Same buttons as the deny dialog, but with settings content and event 7.
     */
    private fun buildSettingsDialog(activity: FragmentActivity, callback: PermissionServiceProvider.PermissionCallback?, permission: PermissionServiceProvider.Permission) :DialogFragment? {
        dismissDialog(permission)
        return showDialog(
                activity = activity,
                title = PermissionTips.helper.recordDialogTitle(),
                content = PermissionTips.helper.recordSettingsContent(),
                negativeBtnText = getResourceString(R.string.cancel),
                negativeListener = Runnable {
                    reportRecordEvent(7, "3")
                },
                positiveBtnText = getResourceString(R.string.permission_quickly_set),
                positiveListener = Runnable {
                    reportRecordEvent(7, "4")
                    retryRequest(activity, permission, callback)
                }
        )
    }
    // 弹出禁止录音弹窗
    private fun buildFullRecordDialog(activity: FragmentActivity, callback: PermissionServiceProvider.PermissionCallback?, permission: PermissionServiceProvider.Permission): DialogFragment? {
        dismissDialog(permission)

        return showDialog(
                activity,
                title = PermissionTips.helper.recordDialogTitle(),
                content = PermissionTips.helper.recordFullDeniedContent(),
                negativeBtnText = getResourceString(R.string.cancel),
                negativeListener = Runnable {
                    Logger2.getInstance().info("AudioRecordHelper -- > DenyFullRecordDlg --> cancel()")
                    // Either button cancels the pending dismissRunnable, so (12, "5") is sent only
                    // if the user taps neither before the record duration ends.
                    reportRecordEvent(12, "3")
                    // 定时取消
                    ThreadUtils.removeMainCallbacks(dismissRunnable)
                },
                positiveBtnText = getResourceString(R.string.permission_quickly_set),
                positiveListener = Runnable {
                    Logger2.getInstance().info("AudioRecordHelper -- > DenyFullRecordDlg --> set()")
                    reportRecordEvent(12, "4")
                    // 定时取消
                    ThreadUtils.removeMainCallbacks(dismissRunnable)
                    // The pending report is cancelled before the retry, so a new type-2 failure
                    // arms a fresh delay.
                    retryRequest(activity, permission, callback)
                }
        )
    }

    /**
     * Unlike the other builders it sets no negative listener and reports no events; its title and
     * content come from string resources rather than PermissionTips.
     */
    private fun buildErrorDialog(activity: FragmentActivity, callback: PermissionServiceProvider.PermissionCallback?, permission: PermissionServiceProvider.Permission) :DialogFragment?{
        dismissDialog(permission)
        return showDialog(
                activity = activity,
                title = getResourceString(R.string.mic_init_failed),
                content = getResourceString(R.string.mic_init_failed_tip),
                negativeBtnText = getResourceString(R.string.cancel),
                positiveBtnText = getResourceString(R.string.permission_quickly_set),
                positiveListener = Runnable {
                    retryRequest(activity, permission, callback)
                }
        )
    }

    /**
     * Removes the entry before dismissing, so an entry whose dialog was already collected is still
     * cleared. dismissAllowingStateLoss lets this run even after the activity has saved its state.
     */
    override fun dismissDialog(permission: PermissionServiceProvider.Permission) {
        dialogCache[permission.type()]?.apply {
            dialogCache.remove(permission.type())
            get()?.dismissAllowingStateLoss()
        }
    }

    companion object {
        private const val PERMISSION = "android.permission.RECORD_AUDIO"
        private const val SCENE = 4

        /**
         * Kotlin's default lazy is synchronized, so every caller of getInstance gets the same
         * handler and the same dialogCache.
         */
        private val instanceLazy = lazy { RecordPermissionHandler() }

        @JvmStatic
        fun getInstance() = instanceLazy.value

        fun reportRecordEvent(event: Int, param: String) {
            // Does nothing when the record service has no event reporter.
            RecordService.getInstance().getEventReporter()?.report(event, param)
        }
    }

    /**
     * Each call builds a new permission object; the handler keys dialogs by its type(), not by
     * identity.
     */
    override fun initialPermission(): PermissionServiceProvider.Permission = RecordAudioInitialPermission()

    override fun requestPermission(): PermissionServiceProvider.Permission = RecordAudioRequestPermission()

    override fun deniedPermission(): PermissionServiceProvider.Permission = RecordAudioDeniedPermission()

    override fun fullPermission(): PermissionServiceProvider.Permission = RecordAudioFullPermission()

    /**
     * Checks against the application context, so no activity is needed.
     */
    override fun isGranted() =
        SystemPermissionChecker.isPermissionGranted(AppContextProvider.getInstance().getContext(), PERMISSION)

    /**
     * The four classes differ only in type (0 to 3), isRequired (false only for type 3) and
     * isStrict (true for types 2 and 3). The type selects the dialog in onRequestFailed.
     */
    internal class RecordAudioInitialPermission : PermissionServiceProvider.Permission {
        override fun checkerClass() = RecordPermissionHandler::class.java
        override fun permissionName() = PERMISSION
        override fun isRequired() = true
        override fun isStrict() = false
        override fun displayName() = "麦克风"
        override fun type() = 0
        override fun scene() = SCENE
    }

    internal class RecordAudioRequestPermission : PermissionServiceProvider.Permission {
        override fun checkerClass() = RecordPermissionHandler::class.java
        override fun permissionName() = PERMISSION
        override fun isRequired() = true
        override fun isStrict() = false
        override fun displayName() = "麦克风"
        override fun type() = 1
        override fun scene() = SCENE
    }

    /**
     * A failure with this type-2 permission shows the full-record dialog and arms the delayed
     * report.
     */
    internal class RecordAudioDeniedPermission : PermissionServiceProvider.Permission {
        override fun checkerClass() = RecordPermissionHandler::class.java
        override fun permissionName() = PERMISSION
        override fun isRequired() = true
        override fun isStrict() = true
        override fun displayName() = "麦克风"
        override fun type() = 2
        override fun scene() = SCENE
    }

    /**
     * A failure with this type-3 permission shows the microphone init-error dialog.
     */
    internal class RecordAudioFullPermission : PermissionServiceProvider.Permission {
        override fun checkerClass() = RecordPermissionHandler::class.java
        override fun permissionName() = PERMISSION
        override fun isRequired() = false
        override fun isStrict() = true
        override fun displayName() = "麦克风"
        override fun type() = 3
        override fun scene() = SCENE
    }
}
