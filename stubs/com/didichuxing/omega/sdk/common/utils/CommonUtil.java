// Stand-in for the maker's Omega analytics SDK (com.didichuxing.omega.sdk).
package com.didichuxing.omega.sdk.common.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/** The key cached events are encrypted with, and stack traces as text. */
public final class CommonUtil {
    private CommonUtil() {
    }

    public static String getKey() {
        return "omega-event-key";
    }

    public static String getTraceInfo(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        return w.toString();
    }
}
