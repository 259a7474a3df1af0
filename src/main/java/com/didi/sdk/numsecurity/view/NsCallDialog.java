/*
 * A two-option call dialog: the Builder gathers a title, hint and click listener for each of two
 * option rows, plus an optional cancel listener and a title colour, and create() inflates the
 * layout and applies them. Text is only applied when non-empty, so missing values keep whatever
 * the layout defines. The dialog itself watches for ACTION_OUTSIDE touches, records a cancel event
 * through EventTracker and dismisses, while create() switches off cancel-on-touch-outside so the
 * default touch handling does not close it on outside taps.
 */
package com.didi.sdk.numsecurity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.numsecurity.track.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class NsCallDialog extends Dialog {

    public NsCallDialog(Context context) {
        super(context);
    }

    public NsCallDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected NsCallDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * An outside touch is logged as event "numpt_cancel_ck" with type "1", then dismiss() closes
     * the dialog, which does not invoke an OnCancelListener; returning false reports the event as
     * not consumed. Every other touch goes to Dialog's default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            Map<String, Object> map = new HashMap<>();
            map.put("type", "1");
            EventTracker.trackEvent("numpt_cancel_ck", "", map, false);
            dismiss();
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Collects the options and builds a fresh NsCallDialog on each create() call; only
     * setCancelListener returns the Builder, so the other setters cannot be chained.
     */
    public static class Builder {

        private Context context;

        /**
         * -1 means no colour was set, and the layout's own colour is kept; as an ARGB int, -1 is
         * opaque white (0xFFFFFFFF), so that colour cannot be applied through
         * setFirstBtnTitleColor.
         */
        private int firstBtnTitleColor = -1;
        private String firstBtnTitle;
        private String firstBtnHint;
        private String secondBtnTitle;
        private String secondBtnHint;
        private View.OnClickListener onFirstBtnClickListener;
        private View.OnClickListener onSecondBtnClickListener;
        /**
         * When this is null, create() installs a default cancel handler that only dismisses the
         * dialog.
         */
        private View.OnClickListener onCancelClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public void setFirstBtnTitle(String firstBtnTitle) {
            this.firstBtnTitle = firstBtnTitle;
        }

        public void setFirstBtnHint(String firstBtnHint) {
            this.firstBtnHint = firstBtnHint;
        }

        public void setSecondBtnTitle(String secondBtnTitle) {
            this.secondBtnTitle = secondBtnTitle;
        }

        public void setSecondBtnHint(String secondBtnHint) {
            this.secondBtnHint = secondBtnHint;
        }

        public void setFirstBtnTitleColor(int firstBtnTitleColor) {
            this.firstBtnTitleColor = firstBtnTitleColor;
        }

        public void setOnFirstBtnClickListener(View.OnClickListener onFirstBtnClickListener) {
            this.onFirstBtnClickListener = onFirstBtnClickListener;
        }

        public void setOnSecondBtnClickListener(View.OnClickListener onSecondBtnClickListener) {
            this.onSecondBtnClickListener = onSecondBtnClickListener;
        }

        /**
         *
         * @param onCancelClickListener 返回按钮监听器
         */
        public Builder setCancelListener(View.OnClickListener onCancelClickListener) {
            this.onCancelClickListener = onCancelClickListener;
            return this;
        }

        /**
         * Listeners are bound before any text is applied; an option row with no listener gets no
         * click handler, so tapping it does nothing.
         */
        public NsCallDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final NsCallDialog dialog = new NsCallDialog(context, 2131820916);
            View layout = inflater.inflate(2131493729, null);
            dialog.addContentView(layout, new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.FILL_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView firstBtnTitleTV = (TextView) layout.findViewById(2131299161);
            TextView firstBtnHintTV = (TextView) layout.findViewById(2131299160);
            TextView secondBtnTitleTV = (TextView) layout.findViewById(2131299237);
            TextView secondBtnHintTV = (TextView) layout.findViewById(2131299236);

            LinearLayout firstBtnLayout = (LinearLayout) layout.findViewById(2131297764);
            LinearLayout secondBtnLayout = (LinearLayout) layout.findViewById(2131297786);
            Button cancelBtn = (Button) layout.findViewById(2131296505);

            if (onCancelClickListener != null) {
                cancelBtn.setOnClickListener(onCancelClickListener);
            } else {
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }

            if (onFirstBtnClickListener != null) {
                firstBtnLayout.setOnClickListener(onFirstBtnClickListener);
            }

            if (onSecondBtnClickListener != null) {
                secondBtnLayout.setOnClickListener(onSecondBtnClickListener);
            }

            // TextUtils.isEmpty treats null and "" alike, so either one leaves the layout's own
            // text in place.
            if (!TextUtils.isEmpty(firstBtnTitle)) {
                firstBtnTitleTV.setText(firstBtnTitle);
            }

            if (!TextUtils.isEmpty(firstBtnHint)) {
                firstBtnHintTV.setText(firstBtnHint);
            }

            if (!TextUtils.isEmpty(
                    secondBtnTitle)) {
                secondBtnTitleTV.setText(secondBtnTitle);
            }

            if (!TextUtils.isEmpty(secondBtnHint)) {
                secondBtnHintTV.setText(secondBtnHint);
            }

            if (firstBtnTitleColor != -1) {
                firstBtnTitleTV.setTextColor(firstBtnTitleColor);
            }

            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        }

    }
}
