// Stand-in for the maker's face/security base SDK (com.didichuxing.dfbasesdk), which the tree lacks.
package com.didichuxing.dfbasesdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/** The SDK's loading dialog: a spinner that cannot be cancelled. */
public class DiSafetyLoading {
    private final Dialog dialog;

    public DiSafetyLoading(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
    }

    /** The brand image under the spinner (not drawn here). */
    public DiSafetyLoading setIconRes(int resId) {
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
