/*
 * Collects alert settings in a Builder, and onCreateDialog turns them into a platform AlertDialog
 * whenever the fragment builds its dialog. create hands the Builder straight to the fragment. If
 * the fragment is recreated without it, onCreateDialog rebuilds the icon, texts and cancelable
 * flag from what onSaveInstanceState stored. Listeners are not stored, so after a restore both
 * buttons fall back to dismiss().
 */
package com.didi.sdk.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/** An alert (icon, title, message, positive and negative buttons) as a dialog fragment. */
public class AlertDialogFragment extends DialogFragment {

    /**
     * Receives the fragment and the decor view of the dialog's window.
     */
    public interface OnClickListener {
        void onClick(AlertDialogFragment dialog, View root);
    }

    /**
     * Null after a recreation by the system until onCreateDialog builds a new Builder from
     * requireContext.
     */
    private Builder params;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Builder p = params != null ? params : new Builder(requireContext());
        // When params is null and nothing was saved, for example for a fragment made with new, the
        // empty Builder gives a dialog with no title, message or buttons.
        if (params == null && savedInstanceState != null) {
            p.iconRes = savedInstanceState.getInt("alert_icon");
            p.title = savedInstanceState.getCharSequence("alert_title");
            p.message = savedInstanceState.getCharSequence("alert_message");
            p.positiveText = savedInstanceState.getCharSequence("alert_positive");
            p.negativeText = savedInstanceState.getCharSequence("alert_negative");
            p.cancelable = savedInstanceState.getBoolean("alert_cancelable", true);
        }
        // Stored so that onSaveInstanceState can save these values for the next recreation.
        params = p;
        AlertDialog.Builder b = new AlertDialog.Builder(requireContext());
        if (p.iconRes != 0) {
            b.setIcon(p.iconRes);
        }
        if (p.title != null) {
            b.setTitle(p.title);
        }
        if (p.message != null) {
            b.setMessage(p.message);
        }
        if (p.positiveText != null) {
            // A listener receives the click together with the window's root view; with no
            // listener, dismiss() closes the fragment.
            b.setPositiveButton(p.positiveText, (d, w) -> {
                if (p.positiveListener != null) {
                    p.positiveListener.onClick(this, ((Dialog) d).getWindow().getDecorView());
                } else {
                    dismiss();
                }
            });
        }
        if (p.negativeText != null) {
            b.setNegativeButton(p.negativeText, (d, w) -> {
                if (p.negativeListener != null) {
                    p.negativeListener.onClick(this, ((Dialog) d).getWindow().getDecorView());
                } else {
                    dismiss();
                }
            });
        }
        // Set on the fragment, which DialogFragment then applies to the dialog it shows, covering
        // the back key and outside touches.
        setCancelable(p.cancelable);
        return b.create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The context and listeners are not saved. These Bundle keys must match the ones read in
        // onCreateDialog.
        if (params != null) {
            outState.putInt("alert_icon", params.iconRes);
            outState.putCharSequence("alert_title", params.title);
            outState.putCharSequence("alert_message", params.message);
            outState.putCharSequence("alert_positive", params.positiveText);
            outState.putCharSequence("alert_negative", params.negativeText);
            outState.putBoolean("alert_cancelable", params.cancelable);
        }
    }

    /**
     * Collects the settings; each setter returns this so calls can be chained. The int overloads
     * resolve the string through the context at call time.
     */
    public static class Builder {
        private final Context context;
        private int iconRes;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        /**
         * Defaults to true, as the restore in onCreateDialog does when the key is missing.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(int resId) { iconRes = resId; return this; }

        public Builder setTitle(CharSequence t) { title = t; return this; }

        public Builder setTitle(int resId) { return setTitle(context.getString(resId)); }

        public Builder setMessage(CharSequence m) { message = m; return this; }

        public Builder setMessage(int resId) { return setMessage(context.getString(resId)); }

        public Builder setCancelable(boolean c) { cancelable = c; return this; }

        public Builder setPositiveButton(CharSequence text, OnClickListener l) { positiveText = text; positiveListener = l; return this; }

        public Builder setPositiveButton(int resId, OnClickListener l) { return setPositiveButton(context.getString(resId), l); }

        public Builder setNegativeButton(CharSequence text, OnClickListener l) { negativeText = text; negativeListener = l; return this; }

        public Builder setNegativeButton(int resId, OnClickListener l) { return setNegativeButton(context.getString(resId), l); }

        /** The positive button, with the default text when none was given. */
        public Builder setPositiveButtonDefault() {
            // Keeps any text already set and leaves the listener unchanged, so with no listener a
            // click dismisses the dialog.
            if (positiveText == null) {
                positiveText = context.getString(android.R.string.ok);
            }
            return this;
        }

        public AlertDialogFragment create() {
            AlertDialogFragment f = new AlertDialogFragment();
            // The Builder is shared rather than copied, so setters called later take effect the
            // next time the dialog is built.
            f.params = this;
            return f;
        }
    }
}
