/*
 * Extends the SDK progress dialog so its message survives a saved instance state and so a listener
 * hears when the dialog goes away. setContent keeps a String copy of the message,
 * onSaveInstanceState writes it under the key "message", and both onViewStateRestored and
 * onActivityCreated read it back and pass it to the parent with the current cancelable flag.
 * onDismiss calls the listener's onCancel with the current dialog.
 */
package com.didi.sdk.business.order_serving.tripend.rating.base.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

public class ProgressDialogFragment extends com.didi.sdk.view.dialog.ProgressDialogFragment {

    private String message;
    private DialogInterface.OnCancelListener cancelListener = null;

    @Override
    public void setContent(CharSequence message, boolean cancelable) {
        this.message = message != null ? message.toString() : null;
        setCancelable(cancelable);
        super.setContent(message, cancelable);
    }

    /**
     * 设置对话框关闭时回调的监听器
     */
    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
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
        restoreState(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreState(savedInstanceState);
    }

    /**
     * Does nothing on first creation, when the Bundle is null, so content set before showing is
     * kept.
     */
    private void restoreState(Bundle state) {
        if (state != null) {
            message = state.getString("message");
            super.setContent(message, isCancelable());
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(getDialog());
        }
    }
}
