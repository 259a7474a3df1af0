/*
 * Writes to the Android log under one tag.
 */
package com.didi.safety.god.util;

import android.util.Log;

/** The vehicle check's log. */
public final class LogUtils {
    private static final String TAG = "SafetyGod";

    private LogUtils() {
    }

    public static void debug(String msg) {
        // String.valueOf turns a null message into "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(Throwable e) {
        // The throwable's text is the message, and its stack trace follows.
        Log.e(TAG, String.valueOf(e), e);
    }
}
