/*
 * Holds the most recent location pushed by the location service and stamps it with the
 * elapsed-realtime clock, so callers can ask whether it is fresh enough to replay or to skip a new
 * locate.
 */
package com.didi.sdk.foundation.location;

import android.os.SystemClock;

import com.didi.sdk.business.api.LocationApi;

/**
 * 缓存的定位数据
 */
final class CachedLocation {
    private LocationApi.LocationInfo latestLocation;
    private volatile boolean fromGps = false;
    private long updateTime;

    public void update(LocationApi.LocationInfo loc) {
        updateTime = SystemClock.elapsedRealtime();
        // Logs only when the fix time differs from the stored one, so repeated deliveries of the
        // same fix stay quiet.
        if (latestLocation == null || loc.getTime() != latestLocation.getTime()) {
            LocationService.logInfo("onLocationChanged: " + loc.getProvider() + ", " + loc.getTime() + "("
                    + loc.getLongitude() + "," + loc.getLatitude() + "), updateTime = " + updateTime);
        }
        latestLocation = loc;
        fromGps = loc.isGps();
    }

    public void reset() {
        LocationService.logInfo("CachedLocation reset");
        fromGps = false;
    }

    public boolean isValid() {
        if (latestLocation == null) {
            return false;
        }
        // Freshness uses elapsed realtime of the update, not the fix time: 35 * 1000 = 35,000 ms,
        // so an update from 36 s ago is invalid.
        long delt = SystemClock.elapsedRealtime() - updateTime;
        return delt <= 35 * 1000;
    }

    public LocationApi.LocationInfo getLatestLocation() {
        return latestLocation;
    }

    @Override
    public String toString() {
        return "KfLocationInMemory{" +
                "latestLocation=" + latestLocation +
                ", updateTime=" + updateTime +
                '}';
    }
}
