/*
 * Shows two-button dialogs by adapting DialogListener onto DialogFactory. It also keeps at most
 * one loading dialog per activity in a weak map, which an activity-lifecycle callback prunes when
 * that activity is destroyed. showLoading creates an entry or reuses it; dismissLoading removes
 * it, so the next showLoading creates a fresh dialog.
 */
package com.zenvinia.driver.widgets;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.SimpleActivityLifecycleCallbacks;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.tools.widgets.loading.DefaultDialogFactory;
import com.didi.sdk.tools.widgets.loading.LoadingDialog;

import java.util.WeakHashMap;

/** Two-button dialogs and a loading dialog per screen. */
public final class DialogUtils {

    /** The left (cancel) and right (confirm) buttons. */
    public interface DialogListener {
        void onLeftClick(String left, BaseNetResponse response, String right);

        void onRightClick(String left, BaseNetResponse response, String right);
    }

    /**
     * Weak keys let an activity be collected even if CLEANUP never fires for it.
     */
    private static final WeakHashMap<Activity, LoadingDialog> LOADING = new WeakHashMap<>();

    /**
     * Set once CLEANUP is registered with the application, so later activities do not register it
     * again.
     */
    private static boolean sCleanupRegistered;

    private static final SimpleActivityLifecycleCallbacks CLEANUP = new SimpleActivityLifecycleCallbacks() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            LOADING.remove(activity);
        }
    };

    private DialogUtils() {
    }

    /** [rightText] is the confirm button, [leftText] the cancel one; true when shown. */
    public static boolean showDialog(FragmentActivity activity, String title, String content, boolean cancelable,
                                     String rightText, String leftText, final DialogListener listener) {
        // Confirm clicks go to onRightClick and cancel clicks to onLeftClick, with the button text
        // first and null for the other two arguments. Returns false when DialogFactory returned
        // null.
        return DialogFactory.showDialog(activity, title, content, cancelable, rightText, leftText,
                new DialogFactory.DialogButtonListener() {
                    @Override
                    public void onConfirm(String description, BaseNetResponse response, String id) {
                        if (listener != null) {
                            listener.onRightClick(description, response, id);
                        }
                    }

                    @Override
                    public void onCancel(String description, BaseNetResponse response, String id) {
                        if (listener != null) {
                            listener.onLeftClick(description, response, id);
                        }
                    }
                }) != null;
    }

    public static void showLoading(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // An existing dialog for this activity is shown again instead of creating a second one.
        LoadingDialog dialog = LOADING.get(activity);
        if (dialog == null) {
            dialog = LoadingDialog.Companion.create(activity, "", false, true, new DefaultDialogFactory());
            // A null from create stores nothing, so the next call tries again.
            if (dialog == null) {
                return;
            }
            if (!sCleanupRegistered) {
                activity.getApplication().registerActivityLifecycleCallbacks(CLEANUP);
                sCleanupRegistered = true;
            }
            LOADING.put(activity, dialog);
        }
        dialog.show();
    }

    public static void dismissLoading(Activity activity) {
        // Removing the entry means a later showLoading builds a new dialog rather than reusing
        // this dismissed one.
        LoadingDialog dialog = LOADING.remove(activity);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
