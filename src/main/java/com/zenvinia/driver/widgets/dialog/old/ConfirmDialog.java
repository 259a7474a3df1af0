package com.zenvinia.driver.widgets.dialog.old;

import android.content.Context;

import com.didi.sdk.business.view.dialog.KfDialog;

/** A confirm dialog: a message with confirm (positive) and cancel (negative) buttons. */
public class ConfirmDialog extends KfDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }
}
