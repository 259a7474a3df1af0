/*
 * A general message dialog whose Builder stores a title, body text and up to two buttons, each
 * given as a literal string or a string resource id; create() inflates the layout and binds them.
 * A button whose text was never set is hidden, and one with text but no listener is shown without
 * a click handler. Clicks go to the caller's DialogInterface.OnClickListener with the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE, and the dialog is not dismissed automatically, so listeners
 * must do that themselves.
 */
package com.didi.sdk.numsecurity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NsDialog extends Dialog {

    public NsDialog(Context context) {
        super(context);
    }

    public NsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected NsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {

        /**
         * All values start as null, and create() reads them at call time, so setters called after
         * create() only affect dialogs built later.
         */
        private Context                       context;
        private String                        mContent, mPositiveBtnTxt, mNegativeBtnTxt, mTitle;
        private DialogInterface.OnClickListener mPositiveBtnListener, mNegativeBtnListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentMessage(String message) {
            mContent = message;
            return this;
        }

        /**
         * The resource text is cast to String, which requires an unstyled resource, because styled
         * text comes back as a different CharSequence type.
         */
        public Builder setContentMessage(int message) {
            mContent = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            mTitle = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setPositiveButton(int textStringId, DialogInterface.OnClickListener l) {
            mPositiveBtnTxt = (String) context.getText(textStringId);
            mPositiveBtnListener = l;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonString, DialogInterface.OnClickListener l) {
            mPositiveBtnTxt = positiveButtonString;
            mPositiveBtnListener = l;
            return this;
        }

        public Builder setNegativeButton(int textStringId, DialogInterface.OnClickListener l) {
            mNegativeBtnTxt = (String) context.getText(textStringId);
            mNegativeBtnListener = l;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonString, DialogInterface.OnClickListener l) {
            mNegativeBtnTxt = negativeButtonString;
            mNegativeBtnListener = l;
            return this;
        }

        /**
         * Each call inflates a fresh layout and wraps it in a new NsDialog; the title is set first
         * and hidden at the end only if it is empty.
         */
        public NsDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final NsDialog dialog = new NsDialog(context, 2131820916);
            View layout = inflater.inflate(2131493732, null);
            dialog.addContentView(layout, new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.FILL_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(2131298199)).setText(mTitle);

            // Null text hides the button with GONE, but an empty string still shows it; the title
            // differs, because it is hidden on both null and empty.
            if (mPositiveBtnTxt != null) {
                ((TextView) layout.findViewById(2131298198)).setText(mPositiveBtnTxt);
                if (mPositiveBtnListener != null) {
                    ((TextView) layout.findViewById(2131298198)).setOnClickListener(new View.OnClickListener() {
                        // The callback receives the captured final dialog, so the listener can
                        // dismiss or inspect it.
                        public void onClick(View v) {
                            mPositiveBtnListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(2131298198).setVisibility(View.GONE);
            }

            if (mNegativeBtnTxt != null) {
                ((TextView) layout.findViewById(2131298189)).setText(mNegativeBtnTxt);
                if (mNegativeBtnListener != null) {
                    ((TextView) layout.findViewById(2131298189)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mNegativeBtnListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(2131298189).setVisibility(View.GONE);
            }
            // A null message leaves the layout's default body text.
            if (mContent != null) {
                ((TextView) layout.findViewById(2131298182)).setText(mContent);
            }
            if (TextUtils.isEmpty(mTitle)) {
                ((TextView) layout.findViewById(2131298199)).setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
