/*
 * Fills a small inflated layout from an ErrorMessage: the message text, or a default string when
 * there is none, and a button shown only when the message carries a confirm button.
 */
package com.kf.universal.pay.onecar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kf.universal.pay.biz.model.ErrorMessage;
import com.zenvinia.driver.R;

/** The pay panel's error state: the message and its one button. */
public class UniversalFailStateView extends LinearLayout {
    private final TextView message;
    private final TextView button;

    public UniversalFailStateView(Context context) {
        this(context, null);
    }

    public UniversalFailStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.universal_pay_state_fail, this);
        message = findViewById(R.id.u_pay_fail_message);
        button = findViewById(R.id.u_pay_fail_button);
    }

    public void setupView(final ErrorMessage msg) {
        // A null ErrorMessage or an empty text both fall back to the default failure string, so
        // the panel never shows a blank message.
        String text = msg == null || TextUtils.isEmpty(msg.message)
                ? getContext().getString(R.string.finpay_payfail_errmsg_default) : msg.message;
        message.setText(text);
        if (msg != null && msg.confirmBtn != null) {
            button.setVisibility(VISIBLE);
            button.setText(msg.confirmBtn.text);
            // The listener is read from msg at tap time, not when the view is set up, so a
            // listener set on the same button object later still runs, and a null one makes the
            // tap do nothing.
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msg.confirmBtn.listener != null) {
                        msg.confirmBtn.listener.onClick(v);
                    }
                }
            });
        } else {
            // Hidden rather than left as it was, so a button from an earlier message does not stay
            // on screen.
            button.setVisibility(GONE);
        }
    }

    /**
     * Returns the text shown, which may be the default string rather than the message's own.
     */
    public CharSequence getMessage() {
        return message.getText();
    }
}
