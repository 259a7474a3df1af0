/*
 * Forwards text and string-resource toasts to ToastHelper, which shows nothing for a null context,
 * an empty text or a resource id of 0.
 */
package com.didi.sdk.util;

import android.content.Context;

/** Toasts (see {@link ToastHelper}). */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(Context context, CharSequence text) {
        ToastHelper.show(context, text);
    }

    public static void show(Context context, int resId) {
        ToastHelper.show(context, resId);
    }
}
