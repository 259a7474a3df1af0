/*
 * Forwards location queries and commands to a LocationServiceProvider looked up once through
 * ServiceLoader when the singleton is first used. Every forward first checks that a provider was
 * found, and otherwise returns null or zero or does nothing. Listeners of the LocationService
 * shapes are wrapped in adapters kept in a concurrent map keyed by the caller's listener, so
 * removal finds the same adapter that was registered. Street and city names come from the platform
 * Geocoder at the current coordinate. Delayed location requests are posted to a main-thread
 * Handler.
 */
package com.didi.sdk.business.api;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.didi.sdk.business.api.LocationServiceProvider.LatLng2;
import com.didi.sdk.business.api.LocationServiceProvider.LocateError;
import com.didi.sdk.business.api.LocationServiceProvider.LocationInfo;
import com.didi.sdk.business.api.LocationServiceProvider.LocationListener;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The location facade: forwards to the LocationServiceProvider that ServiceRegistry registers
 * (city, coordinate, last fix, listeners, interval), and adapts the listener shapes of
 * LocationService to the provider's. LocationServiceProvider / LocationProvider / LocationService
 * getInstance() give this one.
 */
public final class AppContext {
    /**
     * The nested holder class is initialised only on the first getInstance call, so the provider
     * lookup in the field initialisers runs then, once, under the JVM's class-initialisation lock.
     */
    private static final class Holder {
        static final AppContext INSTANCE = new AppContext();
    }

    public static AppContext getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * May be null when ServiceLoader finds no implementation; that is why every method below tests
     * it before use.
     */
    private final LocationServiceProvider delegate = ServiceLoader.load(LocationServiceProvider.class).get();
    /**
     * Maps each caller's listener object to the adapter registered on its behalf; lookup uses the
     * listener's own equals and hashCode.
     */
    private final Map<Object, LocationListener> adapters = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper, so runnables posted by requestLocation run on the UI thread
     * whatever thread calls it.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Only records the last value set here, so getRefreshInterval can answer without the provider;
     * it is never read back from the provider.
     */
    private volatile long refreshInterval;

    private AppContext() {
    }

    // ---- where the driver is
    public String getCityId() {
        return delegate != null ? delegate.getCityId() : null;
    }

    public int getCityIdAsInt() {
        return delegate != null ? delegate.getCityIdAsInt() : 0;
    }

    public String getCountyId() {
        return delegate != null ? delegate.getCountyId() : null;
    }

    public double getLatitude() {
        return delegate != null ? delegate.getLatitude() : 0d;
    }

    public double getLongitude() {
        return delegate != null ? delegate.getLongitude() : 0d;
    }

    public LatLng2 getLatLng() {
        return delegate != null ? delegate.getCoordinate() : null;
    }

    public LatLng2 getCoordinate() {
        return getLatLng();
    }

    /** The last position, or null before the first fix. */
    public LocationServiceProvider.LatLng getLastLatLng() {
        LatLng2 p = getLatLng();
        // Builds a fresh LatLng on each call from the current coordinate, so callers get their own
        // object.
        return p != null ? new LocationServiceProvider.LatLng(p.lat, p.lng) : null;
    }

    public int getCoordinateType() {
        return delegate != null ? delegate.getCoordinateType() : 0;
    }

    public LocationInfo getLastLocation() {
        return delegate != null ? delegate.getLastLocation() : null;
    }

    public LocationInfo lastLocation() {
        return getLastLocation();
    }

    public LocationInfo getCurrentLocation() {
        return getLastLocation();
    }

    public LocationInfo getLocation() {
        return getLastLocation();
    }

    /**
     * Returns null when there is no coordinate, no context or no geocoder backend. It asks for at
     * most one result and turns any exception into null. The lookup runs synchronously with no
     * caching, so getAddress and getCityName each do their own.
     */
    private Address address() {
        LatLng2 at = getLatLng();
        Context c = AppContextProvider.getInstance().getContext();
        if (at == null || c == null || !Geocoder.isPresent()) return null;
        try {
            List<Address> found = new Geocoder(c, Locale.getDefault()).getFromLocation(at.lat, at.lng, 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The street address of the current coordinate, from the platform geocoder; null when unknown. */
    public String getAddress() {
        Address a = address();
        // Only the first address line is returned; further lines are ignored.
        return a == null ? null : a.getAddressLine(0);
    }

    public String getCityName() {
        Address a = address();
        return a == null ? null : a.getLocality();
    }

    public String getLanguage() {
        // Gives only the language code of the default locale, for example "zh" under zh-CN, unlike
        // AppInfoService.getLanguage, which returns the full tag.
        return Locale.getDefault().getLanguage();
    }

    public boolean isLoggedIn() {
        return UserInfoProvider.getInstance().isLoggedIn();
    }

    // ---- the system switch
    public int getLocationSwitchState() {
        return delegate != null ? delegate.getLocationSwitchState() : 0;
    }

    public int getLocationToggleState() {
        return getLocationSwitchState();
    }

    public void openLocationSettings(Context context, Runnable callback) {
        if (delegate != null) delegate.gotoLocateTogglePage(context, callback);
    }

    public void openLocationTogglePage(Context context, Runnable callback) {
        openLocationSettings(context, callback);
    }

    // ---- locating
    public void onAppStarted() {
        // Starts locating only when the provider reports it is not already locating, so repeated
        // calls do not restart a running session.
        if (delegate != null && !delegate.isLocating()) delegate.startLocate();
    }

    public void requestLocation(long delayMs) {
        // A negative delay is clamped to zero, for example -500 becomes 0 and runs on the next
        // main-loop turn. Each call posts another runnable and earlier ones are not removed, but
        // onAppStarted's check makes extra runs harmless.
        main.postDelayed(this::onAppStarted, Math.max(0L, delayMs));
    }

    public void release() {
        if (delegate != null) delegate.stopLocate();
    }

    /** Locating every intervalMs. */
    public void setRefreshInterval(long intervalMs) {
        // The value is stored before forwarding, so getRefreshInterval reflects it even when no
        // provider exists.
        refreshInterval = intervalMs;
        if (delegate != null) delegate.setLocateInterval(intervalMs);
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public void setInterval(long intervalMs) {
        setRefreshInterval(intervalMs);
    }

    public void setLocationInterval(long intervalMs) {
        setRefreshInterval(intervalMs);
    }

    /** Locating at the slow rate of intervalMs (for long waits). */
    public void setTimeout(long intervalMs) {
        setRefreshInterval(intervalMs);
    }

    /** Back to the default rate. */
    public void reset() {
        // Stores and forwards zero; what zero means is decided by the provider.
        refreshInterval = 0L;
        if (delegate != null) delegate.setLocateInterval(0L);
    }

    // ---- listeners
    public void addListener(LocationListener l) {
        // Null listeners are ignored here and in removeListener. The overloads taking
        // LocationService listener types are chosen by the argument's static type.
        if (delegate != null && l != null) delegate.registerLocationListener(l);
    }

    public void removeListener(LocationListener l) {
        if (delegate != null && l != null) delegate.unregisterLocationListener(l);
    }

    public void registerLocationListener(LocationListener l) {
        addListener(l);
    }

    public void unregisterLocationListener(LocationListener l) {
        removeListener(l);
    }

    private void adapt(Object key, LocationListener adapter) {
        // A key already present is ignored, so adding the same listener twice registers one
        // adapter, and the first adapter stays.
        if (key == null || adapters.containsKey(key)) return;
        adapters.put(key, adapter);
        addListener(adapter);
    }

    private void unadapt(Object key) {
        // Removes the map entry first and unregisters only an adapter that was actually found; a
        // null or unknown key does nothing.
        LocationListener a = key == null ? null : adapters.remove(key);
        if (a != null) removeListener(a);
    }

    public void addLocationListener(final LocationService.LocationListener l) {
        // Each fix is wrapped in a new View, and an error is passed on with only its message, or
        // null when the provider gave no error object.
        adapt(l, new LocationListener() {
            @Override
            public void onLocationChanged(LocationInfo location) {
                l.onLocation(new View(location));
            }

            @Override
            public void onLocationError(int code, LocateError error) {
                l.onError(code, new LocationService.LocationError(error == null ? null : error.message));
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
                l.onStatus(name, status, desc);
            }
        });
    }

    public void removeLocationListener(LocationService.LocationListener l) {
        unadapt(l);
    }

    public void addListener(final LocationService.Listener l) {
        // This adapter forwards fixes and status but does nothing on errors. Status is passed both
        // as the bare int and inside a ServiceState that also carries the name and description.
        adapt(l, new LocationListener() {
            @Override
            public void onLocationChanged(LocationInfo location) {
                l.onLocationReceived(new View(location));
            }

            @Override
            public void onLocationError(int code, LocateError error) {
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
                l.onServiceStateChanged(status, new LocationService.ServiceState(name, status, desc));
            }
        });
    }

    public void removeListener(LocationService.Listener l) {
        unadapt(l);
    }

    /** A fix seen under each of the names callers give it. */
    private static final class View implements LocationService.LocationInfo, LocationService.LocationResult,
            LocationService.LocationEvent, LocationServiceProvider.DriverLocation {
        /**
         * Every getter reads through to this wrapped fix, so the View holds no copy of its values.
         */
        private final LocationInfo d;

        View(LocationInfo d) {
            this.d = d;
        }

        @Override public double getLatitude() { return d.getLatitude(); }
        @Override public double getLongitude() { return d.getLongitude(); }
        @Override public double getAltitude() { return d.getAltitude(); }
        @Override public float getAccuracy() { return d.getAccuracy(); }
        @Override public float getBearing() { return d.getBearing(); }
        @Override public float getSpeed() { return d.getSpeed(); }
        @Override public long getTime() { return d.getTime(); }
        @Override public long getElapsedRealtime() { return d.getElapsedRealtime(); }
        @Override public String getProvider() { return d.getProvider(); }
        @Override public String getSource() { return d.getSource(); }
        @Override public boolean isGps() { return d.isGps(); }
        @Override public Object getRawLocation() { return d.getRawLocation(); }
    }
}
