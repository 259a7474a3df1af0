// Stand-in for the maker's location SDK (com.didichuxing.bigdata.dp.locsdk), which the tree lacks: Android's LocationManager gives the places.
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.location.LocationManager;

/** How far the system location switches let the app locate. */
public final class PermissionSwitchUtils {
    public enum LocationSwitchLevel {
        LOCATION_SWITCH_CLOSE, LOCATION_SWITCH_GPS_ONLY, LOCATION_SWITCH_NETWORK_ONLY, WIFI_SCAN_DISABLED, NORMAL_LOC_SWITCH
    }

    private PermissionSwitchUtils() {
    }

    /** From the providers enabled: none, GPS only, network only, or both. */
    public static LocationSwitchLevel getLocationSwitchLevel(Context context) {
        LocationManager m = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (m == null) {
            return LocationSwitchLevel.LOCATION_SWITCH_CLOSE;
        }
        boolean gps = m.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean net = m.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps && net) {
            return LocationSwitchLevel.NORMAL_LOC_SWITCH;
        }
        if (gps) {
            return LocationSwitchLevel.LOCATION_SWITCH_GPS_ONLY;
        }
        return net ? LocationSwitchLevel.LOCATION_SWITCH_NETWORK_ONLY : LocationSwitchLevel.LOCATION_SWITCH_CLOSE;
    }
}
