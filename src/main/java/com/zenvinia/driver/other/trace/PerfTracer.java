package com.zenvinia.driver.other.trace;

import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Measures named sections of the start-up (start/end pairs) and logs how long each took.
 */
public final class PerfTracer {

    private static final String TAG = "PerfTracer";

    private static final PerfTracer INSTANCE = new PerfTracer();

    private final Map<String, Long> starts = new ConcurrentHashMap<>();

    private final Map<String, Long> durations = new ConcurrentHashMap<>();

    private PerfTracer() {
    }

    public static PerfTracer getInstance() {
        return INSTANCE;
    }

    /**
     * @param section name of the measured section
     * @param log     whether to log the start
     */
    public void start(String section, boolean log) {
        starts.put(section, SystemClock.elapsedRealtime());
        if (log) {
            Log.d(TAG, section + " start");
        }
    }

    /** Ends a section begun with {@link #start}; returns its duration in ms, or -1 if never started. */
    public long end(String section, boolean log) {
        Long begin = starts.remove(section);
        if (begin == null) {
            return -1;
        }
        long took = SystemClock.elapsedRealtime() - begin;
        durations.put(section, took);
        if (log) {
            Log.d(TAG, section + " took " + took + " ms");
        }
        return took;
    }

    /** The last measured duration of a section, or -1. */
    public long getDuration(String section) {
        Long d = durations.get(section);
        return d == null ? -1 : d;
    }
}
