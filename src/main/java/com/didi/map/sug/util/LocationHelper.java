package com.didi.map.sug.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * The search's location: Android's location service (the maker's location SDK is not here).
 */
public class LocationHelper {

    /** Starts updates at the given interval (ms) for the listener. */
    @SuppressLint("MissingPermission")
    public static void startLocating(final Context context, long intervalMs, LocationListener locListener) {
        LocationManager manager = manager(context);
        if (manager != null) {
            manager.removeUpdates(locListener);
            try {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, intervalMs, 0, locListener);
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or provider: no updates
            }
        }
    }

    /**
     * 停止定位
     */
    public static void stopLocating(Context context, LocationListener locListener) {
        LocationManager manager = manager(context);
        if (manager != null) {
            manager.removeUpdates(locListener);
        }
    }

    /**
     * Returns null when no location is known; callers must check, as searchPoi does.
     */
    @SuppressLint("MissingPermission")
    public static Location getLastLocation(Context context) {
        LocationManager manager = manager(context);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
                // not allowed: skip
            }
        }
        return best;
    }

    private static LocationManager manager(Context context) {
        return context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
