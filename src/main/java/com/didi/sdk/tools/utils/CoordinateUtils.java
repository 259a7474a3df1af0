package com.didi.sdk.tools.utils;

/** A coordinate is valid when inside the world's range and not (0, 0). */
public final class CoordinateUtils {
    private CoordinateUtils() {
    }

    public static boolean isValidLatLng(double lat, double lng) {
        return isValid(lat, lng);
    }

    public static boolean isValid(double lat, double lng) {
        return lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180 && !(lat == 0 && lng == 0)
                && !Double.isNaN(lat) && !Double.isNaN(lng);
    }
}
