// Stand-in for the maker's Omega analytics SDK (com.didichuxing.omega.sdk).
package com.didichuxing.omega.sdk.common.utils;

import android.util.Log;

/** The SDK's log (android.util.Log, tag "Omega"). */
public final class OLog {
    private static final String TAG = "Omega";

    private OLog() {
    }

    public static void d(String msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void i(String msg) { Log.i(TAG, String.valueOf(msg)); }
    public static void w(String msg) { Log.w(TAG, String.valueOf(msg)); }
    public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }
    public static void e(String msg, Throwable t) { Log.e(TAG, String.valueOf(msg), t); }
}
