package com.garmetro.finance.hebe.util;

import android.util.Log;

/** The credit pay SDK's debug log; messages use %1s-style placeholders. */
public final class HebeLog {
    private static final String TAG = "HebeSdk";

    private HebeLog() {
    }

    public static void debug(String format, Object... args) {
        String msg;
        try {
            msg = String.format(format, args);
        } catch (RuntimeException e) {
            msg = format;
        }
        Log.d(TAG, msg);
    }
}
