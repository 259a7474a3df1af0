/*
 * Writes a debug log line whose message is format filled with args by String.format.
 */
package com.sdk.address.util;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void log(String tag, String format, Object[] args) {
        Log.d(tag, String.format(format, args));
    }
}
