// Stand-in for the maker's location SDK (com.didichuxing.bigdata.dp.locsdk), which the tree lacks: Android's LocationManager gives the places.
package com.didichuxing.bigdata.dp.locsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** Reports places from Android's location providers to the registered listeners. */
public final class DIDILocationManager {
    private static DIDILocationManager instance;
    private final LocationManager manager;
    private final Map<DIDILocationListener, LocationListener> listeners = new HashMap<>();

    private DIDILocationManager(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized DIDILocationManager getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new DIDILocationManager(context);
        }
        return instance;
    }

    private String uid;
    private String appVersionName;
    private String appId;
    private boolean debug;
    private boolean dataUploadEnabled = true;

    public void setUid(String uid) { this.uid = uid; }
    public void setAppVersionName(String versionName) { this.appVersionName = versionName; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setDebug(boolean debug) { this.debug = debug; }
    /** Whether fixes are also sent to the maker's location servers (never, here). */
    public void setDataUploadEnabled(boolean enabled) { this.dataUploadEnabled = enabled; }

    /** Whether some listener gets places. */
    public synchronized boolean isRunning() { return !listeners.isEmpty(); }

    public DIDILocationUpdateOption getDefaultLocationUpdateOption() {
        return new DIDILocationUpdateOption();
    }

    @SuppressLint("MissingPermission")
    public synchronized void requestLocationUpdates(final DIDILocationListener listener, DIDILocationUpdateOption option) {
        removeLocationUpdates(listener);
        LocationListener l = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new DIDILocation(location));
            }
        };
        listeners.put(listener, l);
        long interval = option == null ? DIDILocationUpdateOption.IntervalMode.NORMAL.millis : option.getInterval().millis;
        for (String provider : manager.getProviders(true)) {
            try {
                manager.requestLocationUpdates(provider, interval, 0, l, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or provider: none from it
            }
        }
    }

    public synchronized void removeLocationUpdates(DIDILocationListener listener) {
        LocationListener l = listeners.remove(listener);
        if (l != null) {
            manager.removeUpdates(l);
        }
    }

    /** The newest place any provider knows, or null. */
    @SuppressLint("MissingPermission")
    public DIDILocation getLastKnownLocation() {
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
        return best == null ? null : new DIDILocation(best);
    }
}
