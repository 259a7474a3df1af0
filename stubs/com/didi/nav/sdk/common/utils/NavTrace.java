// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.sdk.common.utils;

import android.os.SystemClock;

/** Start-up marks of the navigation pages (for timing). */
public final class NavTrace {
    private static long mapViewCreatedAt;

    private NavTrace() {
    }

    public static void markMapViewCreated() {
        mapViewCreatedAt = SystemClock.elapsedRealtime();
        NavLog.debug("NavTrace", "map view created at " + mapViewCreatedAt);
    }

    public static long getMapViewCreatedAt() {
        return mapViewCreatedAt;
    }
}
