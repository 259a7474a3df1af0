package com.didi.sdk.business.view.dialog;

import android.content.Context;

/** A one-button tip: a message and a button (its text given, else the default OK). */
public class TipDialog extends KfDialog {

    public TipDialog(Context context) {
        super(context);
    }

    /** The message [content] with one button of text [buttonText] (null: the default). */
    @Override
    public void show(String content, String buttonText, Listener listener) {
        show(null, content, buttonText, "", false, listener);
    }

    @Override
    protected String defaultNegative() {
        return "";
    }

    /** Shows one button ([negative] may add a second) and returns this dialog. */
    public KfDialog create(String title, String message, String positive, String negative, Listener listener) {
        show(title, message, positive, negative == null ? "" : negative, false, listener);
        return this;
    }

    public KfDialog createTwoButtons(String title, String message, String positive, String negative,
                                     boolean cancelable, Listener listener) {
        show(title, message, positive, negative, cancelable, listener);
        return this;
    }
}
