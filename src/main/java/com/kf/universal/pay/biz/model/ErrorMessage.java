package com.kf.universal.pay.biz.model;

import android.view.View;

/** An error the pay views show: its text, code and the one button that follows. */
public class ErrorMessage {
    public String message;
    public int errorCode;
    public ConfirmButton confirmBtn;

    public class ConfirmButton {
        public String text;
        public View.OnClickListener listener;

        public ConfirmButton(String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }
}
