/*
 * Hides the soft keyboard through InputMethodManager, using a view's window token; null arguments
 * do nothing.
 */
package com.didi.unifylogin.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Hides the soft keyboard. */
public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    public static void hideInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View v = activity.getCurrentFocus();
        // When nothing has focus, the decor view's token is used, since any view of the window
        // identifies that window.
        hideInput(activity, v != null ? v : activity.getWindow().getDecorView());
    }

    public static void hideInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
