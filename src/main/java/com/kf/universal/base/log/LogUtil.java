package com.kf.universal.base.log;

import android.util.Log;

/** The pay SDK's log: "fi" lines are the flow log (info), "d" the debug log. */
public final class LogUtil {
    private static final String TAG = "UniversalPay";

    private LogUtil() {
    }

    public static void fi(String msg) {
        fi(TAG, msg);
    }

    public static void fi(String tag, String msg) {
        Log.i(tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
