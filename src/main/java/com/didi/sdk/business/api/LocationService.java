/*
 * The interfaces and subclasses that extend provider types add nothing, so an instance of one fits
 * wherever the provider type it extends is expected, but not the other way round;
 * LocationListener, Listener and ServiceState stand alone and extend no provider type.
 */
package com.didi.sdk.business.api;

/**
 * The location types under the names some callers use; getInstance() gives the AppContext
 * facade. AppContext adapts these listeners to the provider's.
 */
public final class LocationService {
    private LocationService() {
    }

    /**
     * Returns the same AppContext singleton that LocationServiceProvider.getInstance gives.
     */
    public static AppContext getInstance() {
        return AppContext.getInstance();
    }

    public interface LocationInfo extends LocationServiceProvider.LocationInfo {
    }

    /**
     * LocationInfo, LocationResult and LocationEvent declare no members of their own; they differ
     * only in name.
     */
    public interface LocationResult extends LocationServiceProvider.LocationInfo {
    }

    public interface LocationEvent extends LocationServiceProvider.LocationInfo {
    }

    public static class LocationError extends LocationServiceProvider.LocateError {
        public LocationError(String message) {
            super(message);
        }
    }

    public static class LatLng extends LocationServiceProvider.LatLng {
        public LatLng(double lat, double lng) {
            super(lat, lng);
        }
    }

    public static class LatLng2 extends LocationServiceProvider.LatLng2 {
        public LatLng2(double lat, double lng) {
            super(lat, lng);
        }
    }

    /** Location fixes, status and errors. */
    public interface LocationListener {
        void onLocation(LocationResult location);

        void onStatus(String name, int status, String desc);

        void onError(int code, LocationError error);
    }

    /** Location fixes and the location service's state (1 locating, 0 stopped). */
    public interface Listener {
        void onLocationReceived(LocationInfo info);

        void onServiceStateChanged(int state, ServiceState serviceState);
    }

    public static class ServiceState {
        public final String name;
        public final int status;
        public final String desc;

        /**
         * The fields are final and set only here, so a ServiceState never changes after
         * construction.
         */
        public ServiceState(String name, int status, String desc) {
            this.name = name;
            this.status = status;
            this.desc = desc;
        }
    }

    /**
     * Keeps onForeground and onBackground from LocationTracker and adds nothing.
     */
    public interface ForegroundCallback extends LocationServiceProvider.LocationTracker {
    }
}
