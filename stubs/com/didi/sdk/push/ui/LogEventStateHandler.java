// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push.ui;

import com.didi.sdk.push.log.LogEventListener;

import java.util.Map;

/** Keeps the last log event for the SDK's debug screen. */
public class LogEventStateHandler implements LogEventListener {
    private static volatile String last;

    public static String getLast() {
        return last;
    }

    @Override
    public void onLogEvent(String name, Map<String, Object> attrs) {
        last = name + " " + attrs;
    }
}
