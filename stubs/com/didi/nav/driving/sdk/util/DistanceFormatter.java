// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.util;

import java.util.Locale;

/** A straight-line distance as the card shows it, and the time it takes at city speed (30 km/h). */
public final class DistanceFormatter {
    private static final int METERS_PER_MINUTE = 500;

    private DistanceFormatter() {
    }

    /** [0] the distance ("850 m", "12.3 km"), [1] the duration ("3 min", "1 h 5 min"). */
    public static String[] format(int meters) {
        String distance = meters < 1000 ? meters + " m" : String.format(Locale.US, "%.1f km", meters / 1000f);
        int minutes = Math.max(1, (meters + METERS_PER_MINUTE - 1) / METERS_PER_MINUTE);
        String duration = minutes < 60 ? minutes + " min" : (minutes / 60) + " h " + (minutes % 60) + " min";
        return new String[]{distance, duration};
    }
}
