/*
 * Shows a progress dialog inside its own activity, which any Context can start or close through
 * showProgress. The static showing flag keeps the latest request, and instance points at the live
 * activity. onCreate checks showing again, so a hide request that arrives before the activity is
 * created still closes it. finish dismisses the dialog and turns off the exit animation.
 * Subclasses can change the message, cancelability and image through the protected hooks.
 */
package com.didichuxing.security.eid.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didichuxing.security.safecollector.DeviceInfoCollector;

public class EidProgressbar extends FragmentActivity {

    /**
     * The latest requested state. onCreate reads it again because the activity starts after
     * showProgress has already returned.
     */
    private static volatile boolean showing;
    /**
     * The activity now showing the dialog, or null when none is registered.
     */
    private static volatile EidProgressbar instance = null;

    protected ProgressDialogFragment progressDialog;

    // Starts the progress activity when showing, otherwise finishes the running one.
    public static void showProgress(Context context, boolean show) {
        showing = show;
        if (show) {
            if (instance == null) {
                Intent intent = new Intent(context, EidProgressbar.class);
                // NEW_TASK is needed because the given context may not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            if (instance != null) {
                instance.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An older instance that is still registered is closed, so only one dialog stays on
        // screen.
        if (instance != null) {
            instance.finish();
            instance = null;
        }
        if (showing) {
            instance = this;
            progressDialog = createProgressDialog();
            progressDialog.show(getSupportFragmentManager(), "eid_progress");
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance registered when an older one is destroyed
        // later.
        if (instance == this) {
            instance = null;
        }
    }

    protected int getMessageResId() {
        return R.string.app_loading;
    }

    protected boolean isCancelable() {
        return false;
    }

    protected ProgressDialogFragment createProgressDialog() {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.setContent(getResources().getString(getMessageResId()), isCancelable());
        int resId = getBrandImageResId();
        // Zero means neither package name matched, so the dialog keeps its default image.
        if (resId > 0) {
            dialog.setImageResource(resId);
        }
        return dialog;
    }

    protected int getBrandImageResId() {
        String packageName = DeviceInfoCollector.getAppPackageName(this);
        if ("com.zenvinia.driver".equalsIgnoreCase(packageName)) {
            return R.drawable.progress_dialog_img_driver;
        }
        if ("com.zenvinia.rider".equalsIgnoreCase(packageName)) {
            return R.drawable.progress_dialog_img_passenger;
        }
        return 0;
    }

    @Override
    public void finish() {
        super.finish();
        // The dialog is dismissed here as well, and the zero transitions let the activity vanish
        // without an animation.
        ProgressDialogFragment dialog = progressDialog;
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        overridePendingTransition(0, 0);
    }
}
