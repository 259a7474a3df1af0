/*
 * Shows platform toasts of length LENGTH_SHORT, through the application context when there is one.
 * Every other method forwards to show(Context, CharSequence) or show(Context, int), so the info,
 * error and message variants all look the same. A null context, an empty text or a resource id of
 * 0 shows nothing. Toasts are shown on the calling thread, and an earlier toast is not cancelled.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Short toasts of a text or a string resource; blank texts show nothing. */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(Context context, CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Uses the application context, so the toast does not hold on to an activity after it
        // finishes.
        Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        // The string is looked up here, so a nonzero id that does not exist throws
        // Resources.NotFoundException.
        if (context != null && resId != 0) {
            show(context, context.getString(resId));
        }
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showInfo(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showInfo(Context context, int resId) {
        show(context, resId);
    }

    public static void showError(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showError(Context context, int resId) {
        show(context, resId);
    }

    public static void showErrorToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showErrorToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessageRes(Context context, int resId) {
        show(context, resId);
    }

    /** The text; the icon is not drawn by a plain toast. */
    public static void showWithIcon(Context context, CharSequence text, int iconRes) {
        show(context, text);
    }
}
