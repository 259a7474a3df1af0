/*
 * Forwards every report to the GreatWallReporter singleton. The launch overload records event "1"
 * with one "config" entry holding the config's toString, or an empty string when config is null.
 */
package com.didi.greatwall.frame.report;

import android.content.Context;

import com.didi.greatwall.frame.launch.LaunchConfig;

import java.util.Collections;

/** The chain's report, with the launch event (code 1) that carries the launch settings. */
public final class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    /**
     * Params are copied by the reporter, and null params are accepted.
     */
    public void report(String code, java.util.Map<String, Object> params) {
        GreatWallReporter.getInstance().report(code, params);
    }

    public void report(Context context, LaunchConfig config) {
        GreatWallReporter.getInstance().report("1",
                Collections.<String, Object>singletonMap("config", config == null ? "" : config.toString()));
    }
}
