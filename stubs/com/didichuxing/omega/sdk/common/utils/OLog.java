// Stand-in for the Omega analytics SDK's own log (com.didichuxing.omega.sdk.common.utils.OLog),
// which the tree lacks: its lines go to the Android log under the tag "OmegaSDK".
package com.didichuxing.omega.sdk.common.utils;

import android.util.Log;

public final class OLog {

    private static final String TAG = "OmegaSDK";

    private OLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
