// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.util;

import android.content.Context;
import android.os.SystemClock;

import com.didi.map.outer.model.LatLng;
import com.didi.nav.driving.sdk.location.LocationUtils;

/** Taps too close together, positions and "shown lately" checks of the own-navigation home. */
public final class SelfDrivingUtils {
    private static final long FAST_CLICK_MS = 500;
    private static final long RECENT_MS = 24L * 60 * 60 * 1000;
    private static long lastClick;

    private SelfDrivingUtils() {
    }

    public static void init() {
        lastClick = 0;
    }

    /** True for a tap within 500 ms of the one before (which then counts as the last). */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClick > 0 && now - lastClick < FAST_CLICK_MS;
        lastClick = now;
        return fast;
    }

    public static LatLng getLastKnownLatLng(Context context) {
        return LocationUtils.getLastKnownLocation(context);
    }

    /** The device's last fix, else the given position. */
    public static LatLng getLocateLatLng(Context context, LatLng current) {
        LatLng last = LocationUtils.getLastKnownLocation(context);
        return last != null ? last : current;
    }

    public static boolean isInvalidLatLng(LatLng latLng) {
        return LocationUtils.isInvalid(latLng);
    }

    /** Shown within the last day. */
    public static boolean isRecent(long time) {
        return System.currentTimeMillis() - time < RECENT_MS;
    }
}
