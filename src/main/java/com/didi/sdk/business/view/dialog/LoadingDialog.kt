/*
 * Wraps a widget loading dialog behind the dialog service's Loading interface. The inner dialog is
 * created with the given message or a default tip. show displays it, and showDelayed displays it
 * at once but dismisses it after the delay. A positive delay schedules one reusable dismiss task
 * on the main thread. dismiss hides the dialog, then removes and drops that pending task.
 */
package com.didi.sdk.business.view.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils

import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.tools.utils.TaskRunner
import com.didi.sdk.tools.utils.ThreadUtils
import com.didi.sdk.tools.widgets.loading.DefaultDialogFactory
import com.didi.sdk.tools.widgets.loading.DialogFactory

open class LoadingDialog(context: Context, msg: String?, isOutSideTouch: Boolean,
                    isCancelable: Boolean, factory: DialogFactory) : DialogServiceProvider.Loading {
    /**
     * get inner dialog object
     */
    protected var dialog: com.didi.sdk.tools.widgets.loading.LoadingDialog? = com.didi.sdk.tools.widgets.loading.LoadingDialog.create(context, msg ?: context.resources.getString(R.string.kf_default_loading_tips), isOutSideTouch, isCancelable, factory)

    fun isDialogShowing(): Boolean {
        // False when creation returned no dialog.
        return dialog != null && dialog!!.isLoadingShown
    }

    override fun show(): Dialog? {
        showInternal(null, 0)
        return dialog
    }

    open fun showDelayed(delay: Long): Dialog? {
        showInternal(null, delay)
        return dialog
    }

    override val isShowing: Boolean
        get() = isDialogShowing()

    private var dismissTask: Runnable? = null
    private fun showInternal(msg: String?, dismissDelay: Long) {
        val dialog = this.dialog ?: return
        try {
            // Null or empty text keeps the current loading text; both callers pass null.
            if (msg != null && !TextUtils.isEmpty(msg)) {
                dialog.setLoadingText(msg)
            }
            dialog.show()
            // A delay of 0 or less shows the dialog with no auto-dismiss, while showDelayed(1500)
            // shows it now and dismisses it after 1500.
            if (dismissDelay > 0) {
                scheduleDismiss()
                TaskRunner.repostMainDelayed(dismissTask, dismissDelay)
            }
        } catch (e: Exception) {
        }
    }

    private fun scheduleDismiss() {
        // Reuses one Runnable so dismiss can remove the pending callback by identity.
        if (dismissTask == null) {
            dismissTask = Runnable { dismiss() }
        }
    }

    override fun dismiss() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
        }
        if (dismissTask != null) {
            ThreadUtils.removeMainCallbacks(dismissTask!!)
            // Cleared so a later delayed show builds a fresh task.
            dismissTask = null
        }
    }

    companion object {
        /**
         * Falls back to DefaultDialogFactory when no factory is given.
         */
        fun create(context: Context, msg: String?, isOutSideTouch: Boolean,
                   isCancelable: Boolean, factory: DialogFactory?): LoadingDialog {
            return LoadingDialog(context, msg, isOutSideTouch, isCancelable, factory
                    ?: DefaultDialogFactory())
        }
    }

}
