/*
 * Supplies the grab-failure dialog to the dialog service. provideDialog delegates to createDialog,
 * which builds an OrderGrabFailDialog from the given DialogInfo through its companion factory.
 */
package com.didi.sdk.business.orderselector.view.dialog;

import androidx.fragment.app.DialogFragment;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.view.dialog.normal.KfDialogFragment;

/**
 * desc:抢单失败窗口
 */
public class OrderGrabFailDialogProvider implements DialogServiceProvider.DialogListener {
    @Override
    public DialogFragment provideDialog(DialogServiceProvider.DialogInfo info) {
        return createDialog(info);
    }

    /**
     * Returns the concrete KfDialogFragment type, so callers that need it avoid a cast from
     * DialogFragment.
     */
    public KfDialogFragment createDialog(DialogServiceProvider.DialogInfo info) {
        return OrderGrabFailDialog.Companion.createInstance(info);
    }
}
