package com.didi.sdk.tools.widgets

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** Base of the app's dialog fragments: a transparent window, and show / dismiss that tolerate a saved state. */
open class BaseDialogFragment : DialogFragment() {

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /** Shows unless the manager has saved its state already; true when shown. */
    open fun showSafely(manager: FragmentManager?, tag: String?): Boolean {
        if (manager == null || manager.isStateSaved || manager.isDestroyed || isAdded) return false
        show(manager, tag)
        return true
    }

    open fun dismissSafely() {
        if (isAdded) dismissAllowingStateLoss()
    }
}
