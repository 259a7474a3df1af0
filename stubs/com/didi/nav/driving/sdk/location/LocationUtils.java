// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.location;

import android.content.Context;

import com.didi.map.outer.model.LatLng;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;

public final class LocationUtils {
    private LocationUtils() {
    }

    /** The location SDK's last fix, or null. */
    public static LatLng getLastKnownLocation(Context context) {
        if (context == null) {
            return null;
        }
        DIDILocation loc = DIDILocationManager.getInstance(context).getLastKnownLocation();
        if (loc == null) {
            return null;
        }
        LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
        return isInvalid(latLng) ? null : latLng;
    }

    /** Null, (0, 0) or outside the earth's range. */
    public static boolean isInvalid(LatLng latLng) {
        return latLng == null || (latLng.latitude == 0 && latLng.longitude == 0)
                || Math.abs(latLng.latitude) > 90 || Math.abs(latLng.longitude) > 180;
    }
}
