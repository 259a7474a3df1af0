/*
 * Keeps the chain's events in memory for the life of the process. report copies the caller's
 * parameters into a fresh map, stamps eventCode, appends the map and logs a line. Every method
 * locks the one shared instance, so getEvents returns a consistent snapshot even while reports
 * keep arriving.
 */
package com.didi.greatwall.frame.report;

import com.didi.greatwall.base.log.GreatWallLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The chain's event report: each event is logged and kept (code and parameters) in order. */
public class GreatWallReporter {
    private static final GreatWallReporter INSTANCE = new GreatWallReporter();
    private final List<Map<String, Object>> events = new ArrayList<>();

    protected GreatWallReporter() {
    }

    public static GreatWallReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void report(String code, Map<String, Object> params) {
        Map<String, Object> e = new HashMap<>();
        if (params != null) {
            e.putAll(params);
        }
        // Put after the copy, so a caller-supplied "eventCode" entry is overwritten by the code
        // argument.
        e.put("eventCode", code);
        events.add(e);
        GreatWallLogger.getInstance().info("report " + code + " " + params);
    }

    /** The events reported so far, oldest first. */
    public synchronized List<Map<String, Object>> getEvents() {
        // Copying before wrapping means later reports and clear() leave an already returned list
        // unchanged, and callers cannot add to it or remove from it.
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    public synchronized void clear() {
        events.clear();
    }
}
