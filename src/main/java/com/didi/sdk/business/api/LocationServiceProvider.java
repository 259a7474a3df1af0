package com.didi.sdk.business.api;

import android.content.Context;

/**
 * The driver's location, as ServiceRegistry registers it (foundation.location.LocationService,
 * through LocationApi). AppContext forwards to it. It holds the location types.
 */
public interface LocationServiceProvider {
    static AppContext getInstance() {
        return AppContext.getInstance();
    }

    void registerLocationListener(LocationListener listener);

    void unregisterLocationListener(LocationListener listener);

    void startLocate();

    void stopLocate();

    boolean isLocating();

    void setLocateInterval(long intervalMs);

    /** The last location, or null before the first one. */
    LocationInfo getLastLocation();

    /** The coordinate in use (an override, else the last location), or null. */
    LatLng2 getCoordinate();

    double getLatitude();

    double getLongitude();

    int getCoordinateType();

    String getCityId();

    int getCityIdAsInt();

    String getCountyId();

    boolean isMockLocationEnabled();

    /** The system location switch: 1 on, 0 off. */
    int getLocationSwitchState();

    /** Opens the system's location settings; callback runs on return. */
    void gotoLocateTogglePage(Context context, Runnable callback);

    /** A coordinate. */
    class LatLng2 implements java.io.Serializable {
        public final double lat;
        public final double lng;
        public final double latitude;
        public final double longitude;

        public LatLng2(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
            this.latitude = lat;
            this.longitude = lng;
        }

        public double getLatitude() {
            return lat;
        }

        public double getLongitude() {
            return lng;
        }

        @Override
        public String toString() {
            return lat + "," + lng;
        }
    }

    class LatLng extends LatLng2 {
        public LatLng(double lat, double lng) {
            super(lat, lng);
        }
    }

    /** One location fix. */
    interface LocationInfo {
        double getLatitude();

        double getLongitude();

        double getAltitude();

        float getAccuracy();

        float getBearing();

        float getSpeed();

        long getTime();

        long getElapsedRealtime();

        String getProvider();

        String getSource();

        boolean isGps();

        /** The location SDK's own object. */
        Object getRawLocation();

        /** The fix's time as the logs print it. */
        default String getFormattedTime() {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date(getTime()));
        }
    }

    /** A location fix as the driver's track uses it. */
    interface DriverLocation extends LocationInfo {
        default String getFormattedTime() {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date(getTime()));
        }
    }

    class LocateError {
        public final String message;

        public LocateError(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    interface LocationListener {
        void onLocationChanged(LocationInfo location);

        void onLocationError(int code, LocateError error);

        void onStatusUpdate(String name, int status, String desc);
    }

    /** Told when locating starts and stops. */
    interface LocateStateListener {
        void onLocateStart();

        void onLocateStop();
    }

    /** Supplies a coordinate that overrides the located one. */
    interface CoordinateProvider {
        LatLng2 provideCoordinate();
    }

    /** Told when the app goes to the foreground and background, to change how often it locates. */
    interface LocationTracker {
        void onForeground();

        void onBackground();
    }
}
