// Stand-in for the maker's wireless-security SDK (com.didi.security.wireless), which the tree lacks.
package com.didi.security.wireless.adapter;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the touches on a grab button (anti-cheat): start, collect each event, report them
 * with the order id. The reports are kept in memory (the SDK's upload is not here).
 */
public final class TouchDataCollector {
    private static final List<float[]> current = new ArrayList<>();
    private static final Map<String, List<float[]>> reports = new LinkedHashMap<>();
    private static boolean started;

    private TouchDataCollector() {
    }

    public static synchronized void start() {
        started = true;
        current.clear();
    }

    public static synchronized void collect(MotionEvent event) {
        if (started && event != null) {
            current.add(new float[]{event.getActionMasked(), event.getX(), event.getY(), event.getPressure(), event.getEventTime()});
        }
    }

    public static synchronized void report(String orderId) {
        if (!started) {
            return;
        }
        reports.put(orderId == null ? "" : orderId, new ArrayList<>(current));
        current.clear();
    }

    /** The touches reported for an order (empty when none). */
    public static synchronized List<float[]> getReport(String orderId) {
        List<float[]> r = reports.get(orderId);
        return r == null ? Collections.<float[]>emptyList() : Collections.unmodifiableList(r);
    }
}
