/*
 * Extends the parent progress dialog so that its message survives recreation and a cancel listener
 * is told when the dialog is dismissed. setContent records the text, onSaveInstanceState stores it
 * under "message", and restoreMessage passes it back to the parent along with the current
 * cancelable flag.
 */
package com.zenvinia.driver.rating.base.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

public class ProgressDialogFragment extends com.didi.sdk.view.dialog.ProgressDialogFragment {
    private String message;
    private DialogInterface.OnCancelListener cancelListener = null;

    @Override
    public void setContent(String message, boolean cancelable) {
        this.message = message;
        setCancelable(cancelable);
        super.setContent(message, cancelable);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("message", message);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreMessage(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreMessage(savedInstanceState);
    }

    /**
     * Called from both onViewStateRestored and onActivityCreated. A null bundle, as on first
     * creation, leaves the message unchanged.
     */
    private void restoreMessage(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            message = savedInstanceState.getString("message");
            super.setContent(message, isCancelable());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, not only on cancel, and hands the listener getDialog() as the
        // dialog.
        if (cancelListener != null) {
            cancelListener.onCancel(getDialog());
        }
    }
}
