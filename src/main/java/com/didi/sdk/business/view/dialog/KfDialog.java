package com.didi.sdk.business.view.dialog;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.business.view.dialog.normal.KfDialogFragment;
import com.zenvinia.driver.R;

/**
 * A title, a message and up to two buttons, shown as the app's dialog (KfDialogFragment) on the
 * given screen or the top one. Button 1 (positive, right) and button 2 (negative, left) report to
 * the listener; the dialog then closes.
 */
public class KfDialog {

    /** Click callbacks; each listener kind below gives defaults for the names it does not use. */
    public interface Listener {
        void onPositiveClick();

        void onNegativeClick();
    }

    /** Positive and negative clicks, or confirm and cancel. */
    public interface ButtonClickListener extends Listener {
        @Override
        default void onPositiveClick() {
            onConfirm();
        }

        @Override
        default void onNegativeClick() {
            onCancel();
        }

        default void onConfirm() {
        }

        default void onCancel() {
        }
    }

    public interface DialogCallback extends ButtonClickListener {
    }

    public interface ButtonListener extends ButtonClickListener {
    }

    /** The right (positive) and left (negative) buttons. */
    public interface OnButtonClickListener extends Listener {
        @Override
        default void onPositiveClick() {
            onRightClick();
        }

        @Override
        default void onNegativeClick() {
            onLeftClick();
        }

        default void onRightClick() {
        }

        default void onLeftClick() {
        }
    }

    public interface OnDismissListener {
        void onDismiss(KfDialog instance);
    }

    @Deprecated
    public enum IconType {
        RIGHT,
        INFO,
        NONE
    }

    protected final Context context;
    private Listener buttonClickListener;
    private OnDismissListener dismissListener;
    private KfDialogFragment fragment;
    private String positiveText;
    private String negativeText;
    private String title;
    private String message;
    private boolean cancelable;
    private boolean handled;

    public KfDialog(Context context) {
        this(context, null, null);
    }

    public KfDialog(Context context, IconType iconType, Listener buttonClickListener) {
        this.context = context;
        setButtonClickListener(buttonClickListener);
    }

    public boolean isHandled() {
        return handled;
    }

    public void setButtonClickListener(Listener listener) {
        this.buttonClickListener = listener;
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    protected String text(int resId) {
        Context c = context != null ? context : BaseRawActivity.getTopActivity();
        return c != null ? c.getString(resId) : null;
    }

    /** The positive button's text; null gives the default. */
    public void setPositiveText(String positive) {
        this.positiveText = positive == null ? text(R.string.KF_Common_Lable_Sure) : positive;
    }

    /** The negative button's text; null gives the default, "" none. */
    public void setNegativeText(String negative) {
        this.negativeText = negative == null ? text(R.string.KF_Common_Lable_Cancel) : negative;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        this.message = message;
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setContentText(String content) {
        setMessage(content);
    }

    public void setRightButtonText(String text) {
        setPositiveText(text);
    }

    public void setLeftButtonText(String text) {
        setNegativeText(text);
    }

    public void show() {
        showDialog(cancelable);
    }

    /** The message with the default buttons. */
    public void show(String message, boolean cancelable, Listener listener) {
        show(null, message, null, defaultNegative(), cancelable, listener);
    }

    /** A title and a message with the default buttons. */
    public void show(String title, String message, Listener listener) {
        show(title, message, null, defaultNegative(), cancelable, listener);
    }

    /** The message with its two button texts. */
    public void show(String message, String positive, String negative, Listener listener) {
        show(null, message, positive, negative, cancelable, listener);
    }

    public void show(String title, String message, String positive, String negative, Listener listener) {
        show(title, message, positive, negative, cancelable, listener);
    }

    public void show(String title, String message, String positive, String negative, boolean cancelable,
                     Listener listener) {
        setTitle(title);
        this.message = message;
        setPositiveText(positive);
        setNegativeText(negative);
        setButtonClickListener(listener);
        showDialog(cancelable);
    }

    /** The negative text a two-argument show uses: the default cancel (a one-button dialog gives ""). */
    protected String defaultNegative() {
        return null;
    }

    public void showDialog(boolean cancelable) {
        this.cancelable = cancelable;
        dismissDialog();
        if (positiveText == null) {
            setPositiveText(null);
        }
        DialogServiceProvider.DialogInfo.DialogInfoBuilder builder = new DialogServiceProvider.DialogInfo.DialogInfoBuilder()
                .setTitle(title)
                .setContent(message)
                .setCancelable(cancelable)
                .setButtonStyle(1)
                .setClickListener(new DialogServiceProvider.DialogClickListener() {
                    @Override
                    public void onClick(int type, int schemeType, String key) {
                        Listener l = buttonClickListener;
                        handled = true;
                        if (type == 1) {
                            if (l != null) {
                                l.onPositiveClick();
                            }
                        } else if (l != null) {
                            l.onNegativeClick();
                        }
                        if (dismissListener != null) {
                            dismissListener.onDismiss(KfDialog.this);
                        }
                        handled = false;
                    }
                });
        if (!TextUtils.isEmpty(negativeText)) {
            builder.addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                    .setText(negativeText).setType(2).setKey(negativeText).setHighlight(false).build());
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                    .setText(positiveText).setType(1).setKey(positiveText).setHighlight(true).build());
        }
        FragmentActivity activity = context instanceof FragmentActivity ? (FragmentActivity) context
                : BaseRawActivity.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        fragment = KfDialogFragment.newInstance(builder.build());
        fragment.setCancelable(cancelable);
        try {
            fragment.show(activity.getSupportFragmentManager(), "KfDialog");
        } catch (IllegalStateException e) {
            fragment = null;
        }
    }

    public boolean isShowing() {
        return fragment != null && fragment.isActive();
    }

    public void dismissDialog() {
        if (fragment != null && fragment.isActive()) {
            fragment.dismissAllowingStateLoss();
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            }
        }
        fragment = null;
    }

    public void dismiss() {
        dismissDialog();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (this.fragment != null) {
            this.fragment.setCancelable(cancelable);
        }
    }

    public KfDialogFragment getFragment() {
        return fragment;
    }
}
