package com.sdk.poibase;

import android.util.Log;

/** The place library's log: a tag and a message. */
public final class PoiLogger {
    private PoiLogger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
