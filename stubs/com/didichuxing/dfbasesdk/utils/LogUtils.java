// Stand-in for the maker's face/security base SDK (com.didichuxing.dfbasesdk), which the tree lacks.
package com.didichuxing.dfbasesdk.utils;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "dfbasesdk";

    private LogUtils() {
    }

    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }
    public static void debug(String msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void info(String msg) { Log.i(TAG, String.valueOf(msg)); }
    public static void warn(String msg) { Log.w(TAG, String.valueOf(msg)); }
    public static void error(Throwable t) { Log.e(TAG, "error", t); }
    public static void error(String msg) { Log.e(TAG, String.valueOf(msg)); }
    public static void logStackTrace(Throwable t) { Log.w(TAG, "stack", t); }
}
