/*
 * Provides the dialog for DialogServiceProvider: an OrderSelectorDialog with the default theme
 * when normalTheme is true, otherwise one with R.style.PickerDialog.
 */
package com.didi.sdk.business.orderselector.view.dialog

import android.app.Dialog
import android.content.Context
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.tools.widgets.loading.LoadingDialog

class PickerDialogFactory : DialogServiceProvider.DialogCallback<Any?> {
    override fun provideDialog(ctx: Context, normalTheme: Boolean): Dialog? {
        return createDialog(ctx, normalTheme)
    }

    open fun createDialog(ctx: Context, normalTheme: Boolean): LoadingDialog {
        return if (normalTheme) {
            OrderSelectorDialog(ctx)
        } else {
            OrderSelectorDialog(ctx, R.style.PickerDialog)
        }
    }
}
