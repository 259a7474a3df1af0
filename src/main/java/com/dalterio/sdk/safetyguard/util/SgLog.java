/*
 * Sends every message to the Android log under the single tag SafetyGuard, with the caller's tag
 * placed before the message and a space between them.
 */
package com.dalterio.sdk.safetyguard.util;

import android.util.Log;

/** The safety guard's log. */
public final class SgLog {
    private SgLog() {
    }

    public static void d(String tag, String msg) { Log.d("SafetyGuard", tag + " " + msg); }
    public static void w(String tag, String msg) { Log.w("SafetyGuard", tag + " " + msg); }
    public static void e(String tag, String msg) { Log.e("SafetyGuard", tag + " " + msg); }
    public static void e(String tag, String msg, Throwable t) { Log.e("SafetyGuard", tag + " " + msg, t); }
}
