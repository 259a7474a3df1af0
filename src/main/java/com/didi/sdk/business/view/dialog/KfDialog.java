/*
 * Shows a fragment-based dialog built from KfDialogInfo. The setters, or one of the show
 * overloads, fill in title, message, button texts, the cancelable flag and the listener.
 * showDialog then closes any dialog this instance still has open, builds the info and shows it
 * over BaseRawActivity.getTopActivity() through DialogFactory. Button 1 reaches the positive
 * callback and button 2 the negative one, and either also fires the dismiss listener and sets
 * handled. The nested listener interfaces map other method names onto the same two callbacks.
 */
package com.didi.sdk.business.view.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.business.view.dialog.normal.KfDialogFragment;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.widgets.DialogFactory;
import com.zenvinia.driver.widgets.dialog.normal.KfDialogInfo;

public class KfDialog {

    /**
     * Read when a button is clicked, not when the dialog is built, so replacing it after showing
     * still takes effect.
     */
    private Listener buttonClickListener;
    /**
     * Holds the fragment from the latest showDialog; isShowing and dismissDialog check it.
     */
    private KfDialogFragment fragment;
    /**
     * Accepted by the three-argument constructor, which does not store it.
     */
    @Deprecated
    public enum IconType {
        RIGHT,
        INFO,
        NONE
    }

    private String positiveText;
    private String negativeText;
    private String title = null;
    private String message = null;

    /**
     * Reused by show() without an argument and false until set.
     */
    private boolean cancelable;

    /**
     * Set true after a positive or negative click; nothing here clears it, so it stays true across
     * later shows.
     */
    private boolean handled;

    public boolean isHandled() {
        return handled;
    }

    /**
     * Same as the three-argument form with no icon type and no listener.
     */
    public KfDialog(Context context) {
        this(context, null, null);
    }

    public KfDialog(Context context, IconType iconType, ButtonClickListener buttonClickListener) {


        setButtonClickListener(buttonClickListener);
    }

    public void setButtonClickListener(Listener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setPositiveText(String positive) {
        // A null text takes the default string resource from the app context; an empty string is
        // kept, and showDialog then leaves that button out.
        this.positiveText = (positive == null) ? AppContextProvider.getInstance().getContext().getString(2131755389) : positive;
    }

    public void setNegativeText(String negative) {
        this.negativeText = (negative == null) ? AppContextProvider.getInstance().getContext().getString(2131755386) : negative;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        // A null or empty message is ignored and the previous one stays; the six-argument show
        // assigns the field directly and so can clear it.
        if (StringUtil.isEmpty(message)) {
            return;
        }
        this.message = message;
    }

    public void show() {
        showDialog(cancelable);
    }

    private OnDismissListener dismissListener;


    /**
     * Dismisses any live dialog from this instance first, which also fires dismissListener. The
     * header is shown only when cancelable: 1 for true, 0 for false.
     */
    public void showDialog(boolean cancelable) {
        this.cancelable = cancelable;
        dismissDialog();

        KfDialogInfo.KfDialogInfoBuilder builder = new KfDialogInfo.KfDialogInfoBuilder()
                .setTitle(title)
                .setContent(message)
                .setCancelable(this.cancelable)
                .setShowHeader(cancelable ? 1 : 0)
                .setButtonLayout(1)
                .setBtnClickCallback(new KfDialogFragment.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int button, int buttonId, String key) {
                        if (button == 1) {// 点击确定
                            if (buttonClickListener != null) {
                                buttonClickListener.onPositiveClick();
                            }

                            if (dismissListener != null) {
                                dismissListener.onDismiss(KfDialog.this);
                            }
                            handled = true;
                        } else if (button == 2) {// 点击取消
                            if (buttonClickListener != null) {
                                buttonClickListener.onNegativeClick();
                            }
                            if (dismissListener != null) {
                                dismissListener.onDismiss(KfDialog.this);
                            }

                            handled = true;
                        }
                    }
                });

        // Buttons are added negative first, then positive; a null or empty text leaves its button
        // out, so an empty negative gives a one-button dialog. Each button's key is its own text.
        if (!TextUtils.isEmpty(negativeText)) {
            // 取消按钮
            KfDialogInfo.KfDialogButtonInfo cancel = new KfDialogInfo.KfDialogButtonInfo.KfDialogButtonInfoBuilder()
                    .setText(negativeText)
                    .setType(2)
                    .setKey(negativeText)
                    .setHighlight(false)
                    .build();
            builder.addButton(cancel);
        }
        if (!TextUtils.isEmpty(positiveText)) {

            // 确定按钮
            KfDialogInfo.KfDialogButtonInfo ok = new KfDialogInfo.KfDialogButtonInfo.KfDialogButtonInfoBuilder()
                    .setText(positiveText)
                    .setType(1)
                    .setKey(positiveText)
                    .setHighlight(true)
                    .build();
            builder.addButton(ok);
        }

        KfDialogInfo dialogInfo = builder.build();
        // Stored so that later calls can dismiss it or change whether it can be cancelled.
        fragment = DialogFactory.showDialog(BaseRawActivity.getTopActivity(), dialogInfo);
    }

    public void dismissDialog() {
        // The isActive check makes the dismiss listener fire only when a live dialog is closed, so
        // a second dismiss in a row does nothing.
        if (fragment != null && fragment.isActive()) {
            fragment.dismiss();
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            }
        }
    }

    /**
     * Changes the live fragment if there is one, and also the flag that show() uses next.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (this.fragment != null) {
            this.fragment.setCancelable(cancelable);
        }
    }

    /**
     * Each default forwards to onConfirm or onCancel, which do nothing, so an implementation
     * overrides whichever pair it needs.
     */
    public interface ButtonClickListener extends Listener {
        default void onPositiveClick() {
            onConfirm();
        }

        default void onNegativeClick() {
            onCancel();
        }

        default void onConfirm() {
        }

        default void onCancel() {
        }
    }

    public interface OnDismissListener {
        void onDismiss(KfDialog instance);
    }

    /** What the buttons report: button 1 positive, button 2 negative. */
    public interface Listener {
        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * An alias of ButtonClickListener with no members of its own.
     */
    public interface DialogCallback extends ButtonClickListener {
    }

    public interface ButtonListener extends ButtonClickListener {
    }

    /** The right (positive) and left (negative) buttons. */
    public interface OnButtonClickListener extends Listener {
        default void onPositiveClick() {
            onRightClick();
        }

        default void onNegativeClick() {
            onLeftClick();
        }

        default void onRightClick() {
        }

        default void onLeftClick() {
        }
    }

    /**
     * This and the three setters below are aliases, so the same rules hold: a null button text
     * falls back to the default, and an empty message is ignored.
     */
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

    /** The message with confirm and cancel. */
    public void show(String message, boolean cancelable, Listener listener) {
        // A null positive gives the default confirm text, and defaultNegative() returning null
        // gives the default cancel text.
        show(null, message, null, defaultNegative(), cancelable, listener);
    }

    /** A title and a message with confirm and cancel. */
    public void show(String title, String message, Listener listener) {
        // Uses the stored cancelable flag rather than taking one.
        show(title, message, null, defaultNegative(), cancelable, listener);
    }

    /** The message with its two button texts. */
    public void show(String message, String positive, String negative, Listener listener) {
        show(null, message, positive, negative, cancelable, listener);
    }

    public void show(String title, String message, String positive, String negative, Listener listener) {
        show(title, message, positive, negative, cancelable, listener);
    }

    /**
     * Assigns message directly instead of going through setMessage, so a null or empty message
     * replaces the previous one.
     */
    public void show(String title, String message, String positive, String negative, boolean cancelable,
                     Listener listener) {
        setTitle(title);
        this.message = message;
        setPositiveText(positive);
        setNegativeText(negative);
        setButtonClickListener(listener);
        showDialog(cancelable);
    }

    /** The negative text a show without one uses: null, the default cancel (a one-button tip gives ""). */
    protected String defaultNegative() {
        // Returning "" instead drops the cancel button, since setNegativeText keeps empty strings
        // and showDialog skips empty texts.
        return null;
    }

    /**
     * Uses the same test as dismissDialog.
     */
    public boolean isShowing() {
        return fragment != null && fragment.isActive();
    }

    public void dismiss() {
        dismissDialog();
    }
}
