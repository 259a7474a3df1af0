package com.zenvinia.driver.psg

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.view.dialog.ProgressDialogFragment

/** Helpers of the driver screens opened from the passenger app: the waiting dialog. */
object LocationProvider {
    /** Shows a non-cancelable waiting dialog with the message over activity; null if it cannot. */
    @JvmStatic
    fun showLoading(activity: FragmentActivity, message: String): DialogFragment? {
        if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) {
            return null
        }
        val dialog = ProgressDialogFragment()
        dialog.setContent(message, false)
        dialog.show(activity.supportFragmentManager, "psg_loading")
        return dialog
    }
}
