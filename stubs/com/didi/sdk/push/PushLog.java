// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

import android.util.Log;

/** The push SDK's log, through android.util.Log at or above the level set. */
public final class PushLog {
    private static volatile int level = Log.INFO;
    private static final String TAG = "DiDiPush";

    private PushLog() {
    }

    public static void setLevel(int l) {
        level = l;
    }

    public static void d(String msg) {
        if (level <= Log.DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (level <= Log.INFO) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (level <= Log.WARN) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
