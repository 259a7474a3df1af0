/*
 * Turns a KfDialogInfo into the platform dialog service's DialogInfo and shows it as a
 * KfDialogFragment, returning the fragment, or null when nothing could be shown. The text overload
 * builds a KfDialogInfo with a cancel button (type 2) and a confirm button (type 1), each keyed by
 * its own text. It routes clicks back through DialogButtonListener by button type, then goes
 * through the same builder path as the KfDialogInfo overload.
 */
package com.zenvinia.driver.widgets;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.view.dialog.normal.KfDialogFragment;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.zenvinia.driver.widgets.dialog.normal.KfDialogInfo;

/** Shows the app's dialog (KfDialogFragment) from a KfDialogInfo or from texts. */
public final class DialogFactory {

    /** Confirm (right) and cancel (left) with the request's description, response and id (null here). */
    public interface DialogButtonListener {
        void onConfirm(String description, BaseNetResponse response, String confirmRequestId);

        void onCancel(String description, BaseNetResponse response, String confirmRequestId);
    }

    private DialogFactory() {
    }

    /** The dialog fragment shown, or null when [activity] cannot show one. */
    public static KfDialogFragment show(FragmentActivity activity, KfDialogInfo info) {
        return showDialog(activity, info);
    }

    /**
     * Returns null without building anything for a null activity, a null info or a finishing
     * activity. Otherwise every field of info, each button included, is copied onto the builder.
     */
    public static KfDialogFragment showDialog(FragmentActivity activity, KfDialogInfo info) {
        if (activity == null || info == null || activity.isFinishing()) {
            return null;
        }
        DialogServiceProvider.DialogInfo.DialogInfoBuilder b = new DialogServiceProvider.DialogInfo.DialogInfoBuilder()
                .setTitle(info.title).setContent(info.content).setImageUrl(info.icon)
                .setCancelable(info.cancelable).setButtonStyle(info.buttonLayout).setWindowSize(info.windowSize);
        // A null button list yields a dialog with no buttons rather than an error.
        if (info.button != null) {
            for (KfDialogInfo.KfDialogButtonInfo btn : info.button) {
                b.addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                        .setText(btn.text).setType(btn.type).setUrl(btn.url).setActionType(btn.scheme_type)
                        .setKey(btn.key).setHighlight(btn.is_highlight).build());
            }
        }
        // The click bridge is added only when info carries a callback, so without one a click
        // reaches no code of this class.
        final KfDialogFragment.ButtonClickListener callback = info.btnClickCallback;
        if (callback != null) {
            b.setClickListener(new DialogServiceProvider.DialogClickListener() {
                @Override
                public void onClick(int type, int schemeType, String key) {
                    callback.onButtonClick(type, schemeType, key);
                }
            });
        }
        KfDialogFragment fragment = KfDialogFragment.newInstance(b.build());
        // cancelable is set on the fragment itself as well as on the builder.
        fragment.setCancelable(info.cancelable);
        // show commits a fragment transaction, which throws IllegalStateException once the
        // activity has saved its state; that case returns null instead of crashing.
        try {
            fragment.show(activity.getSupportFragmentManager(), "KfDialogInfo");
        } catch (IllegalStateException e) {
            return null;
        }
        return fragment;
    }

    /** A title, content and confirm / cancel buttons; the fragment shown, or null. */
    public static KfDialogFragment showDialog(FragmentActivity activity, String title, String content, boolean cancelable,
                                              String confirmText, String cancelText, final DialogButtonListener listener) {
        KfDialogInfo.KfDialogInfoBuilder b = new KfDialogInfo.KfDialogInfoBuilder()
                .setTitle(title).setContent(content).setCancelable(cancelable)
                .setBtnClickCallback(new KfDialogFragment.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int button, int schemeType, String key) {
                        // With no listener, clicks are ignored. Type 1 calls onConfirm and every
                        // other type calls onCancel, passing the clicked button's key, which is
                        // its text, as the description.
                        if (listener == null) {
                            return;
                        }
                        if (button == 1) {
                            listener.onConfirm(key, null, null);
                        } else {
                            listener.onCancel(key, null, null);
                        }
                    }
                });
        // Null or empty texts add no button: with confirmText "OK" and cancelText "" the dialog
        // has only a highlighted OK button. Cancel is added first and confirm second.
        if (cancelText != null && !cancelText.isEmpty()) {
            b.addButton(new KfDialogInfo.KfDialogButtonInfo.KfDialogButtonInfoBuilder().setText(cancelText).setType(2)
                    .setKey(cancelText).setHighlight(false).build());
        }
        if (confirmText != null && !confirmText.isEmpty()) {
            b.addButton(new KfDialogInfo.KfDialogButtonInfo.KfDialogButtonInfoBuilder().setText(confirmText).setType(1)
                    .setKey(confirmText).setHighlight(true).build());
        }
        return showDialog(activity, b.build());
    }
}
