/*
 * Writes login-flow messages to Logcat at info level under one tag.
 */
package com.didi.unifylogin.utils;

import android.util.Log;

/** The login flow's log. */
public final class LoginLogger {
    private static final String TAG = "UnifyLogin";

    private LoginLogger() {
    }

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.i(TAG, String.valueOf(msg));
    }
}
