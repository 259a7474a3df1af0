// Stand-in for the tracklib SDK's tracker: follows the driver's speed between location samples
// and counts harsh braking and acceleration (over 3 m/s^2) per journey; stop() ends tracking.
package com.didichuxing.tracklib;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SecurityTracker implements ISecurityTracker {
    private static final SecurityTracker INSTANCE = new SecurityTracker();
    private static final float HARSH_MS2 = 3f;

    private ITrackerContext trackerContext;
    private TrackerConfig config;
    private volatile boolean tracking;
    private TrackLocation last;
    private final Map<String, int[]> journeys = new LinkedHashMap<>();

    public static ISecurityTracker getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void init(Context context, ITrackerContext trackerContext, TrackerConfig config) {
        this.trackerContext = trackerContext;
        this.config = config;
    }

    @Override
    public boolean isTracking() {
        return tracking;
    }

    @Override
    public synchronized void start() {
        tracking = true;
    }

    @Override
    public synchronized void stop() {
        tracking = false;
        last = null;
    }

    @Override
    public synchronized void onJourneyStart(String orderId, int intervalMs) {
        journeys.put(orderId, new int[1]);
    }

    @Override
    public synchronized void onJourneyStop(String orderId, int intervalMs) {
        journeys.remove(orderId);
    }

    /** Harsh events counted in the order's journey so far, -1 when it is not tracked. */
    public synchronized int getHarshEvents(String orderId) {
        int[] n = journeys.get(orderId);
        return n != null ? n[0] : -1;
    }

    @Override
    public synchronized void onLocationUpdate(TrackLocation location) {
        if (!tracking || location == null) {
            return;
        }
        if (last != null && location.time > last.time) {
            float accel = (location.speed - last.speed) * 1000f / (location.time - last.time);
            if (Math.abs(accel) > HARSH_MS2) {
                for (int[] n : journeys.values()) {
                    n[0]++;
                }
            }
        }
        last = location;
    }
}
