// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.location;

import com.didi.map.outer.model.LatLng;

public final class GeoUtils {
    private GeoUtils() {
    }

    /** Where the map starts when nothing is known of the driver's position (the capital's center). */
    public static LatLng getDefaultLocation() {
        return new LatLng(39.90881451094423, 116.39735698699951);
    }

    /** Great-circle distance in meters; 0 when either point is missing. */
    public static double distance(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return 0;
        }
        double r = 6371000;
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
