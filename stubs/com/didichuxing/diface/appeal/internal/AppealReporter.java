// Stand-in for the maker's face-check SDK (com.didichuxing.diface), which the tree lacks.
package com.didichuxing.diface.appeal.internal;

import android.util.Log;

import java.util.Map;

/** The appeal's event tracking: logged. */
public final class AppealReporter {
    private AppealReporter() {
    }

    public static void report(String event) {
        Log.d("AppealReporter", event);
    }

    public static void report(String event, int code) {
        Log.d("AppealReporter", event + " " + code);
    }

    public static void report(String event, Map<String, Object> params) {
        Log.d("AppealReporter", event + " " + params);
    }
}
