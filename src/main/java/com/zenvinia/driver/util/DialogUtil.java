/*
 * Static helpers for screens: toasts through ToastHelper, a KfDialog confirm box whose buttons
 * call back through DialogCallback, the app settings page, and a check of the contacts read
 * permission.
 */
package com.zenvinia.driver.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.didi.sdk.business.view.dialog.KfDialog;
import com.didi.sdk.util.ToastHelper;

/** Toasts, a confirm dialog, the app settings page and the contacts permission. */
public final class DialogUtil {

    /** Confirm and cancel of {@link #showConfirmDialog}. */
    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * The request code that comes back in the activity's onRequestPermissionsResult after
     * checkPermission has asked. Match on it there.
     */
    public static final int REQUEST_CONTACTS = 0x51;

    private DialogUtil() {
    }

    public static void showToast(Context context, int resId) {
        // The resource is resolved with the given context, so the context must not be null.
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String message) {
        ToastHelper.show(context, message);
    }

    public static void showConfirmDialog(Activity activity, String message, boolean cancelable, final DialogCallback callback) {
        // Either button is forwarded only when a callback was given; with null, clicks are ignored
        // here.
        new KfDialog(activity).show(message, cancelable, new KfDialog.ButtonClickListener() {
            @Override
            public void onConfirm() {
                if (callback != null) {
                    callback.onConfirm();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public static void openAppSettings(Activity activity) {
        AppSettingsUtil.openAppSettings(activity);
    }

    /** Whether contacts may be read; if not, asks for it (the answer comes to the activity) and returns false. */
    public static boolean checkPermission(Activity activity) {
        // With no activity nothing can be asked, so the answer is false and no request is made.
        if (activity == null) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // This returns false even if the user then grants access. The caller acts on the result
        // that arrives with REQUEST_CONTACTS.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        return false;
    }
}
