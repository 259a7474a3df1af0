/*
 * Forwards a latitude and longitude check unchanged to the tool library's LatLngUtils.
 */
package com.zenvinia.driver.util;

/** See {@link com.didi.sdk.tools.utils.LatLngUtils}. */
public final class LatLngUtils {
    private LatLngUtils() {
    }

    public static boolean isValid(double lat, double lng) {
        return com.didi.sdk.tools.utils.LatLngUtils.isValid(lat, lng);
    }
}
