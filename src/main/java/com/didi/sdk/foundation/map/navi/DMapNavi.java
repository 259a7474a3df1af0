package com.didi.sdk.foundation.map.navi;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.didi.map.outer.model.LatLng;
import com.didi.nav.driving.sdk.navi.SelfNaviActivity;
import com.didi.sdk.business.api.LocationService;
import com.didi.sdk.business.api.LocationServiceProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.TtsPlayer;
import com.didi.sdk.foundation.map.R;

/**
 * Starts navigation from the driver's location to a place: the navigation page when the place is
 * more than 10 metres away, else a spoken and shown "too close" notice.
 */
final public class DMapNavi {
    /** Straight-line metres under which no navigation starts. */
    static final double MIN_DISTANCE = 10;

    private DMapNavi() {
    }

    public static void startNavi(FragmentActivity activity, LocationServiceProvider.LatLng end, String endAddr, int navType) {
        LocationServiceProvider.LocationInfo here = LocationService.getInstance().getLastLocation();
        LocationServiceProvider.LatLng start = here == null ? null
                : new LocationServiceProvider.LatLng(here.getLatitude(), here.getLongitude());
        startNavBetween(activity, start, end, endAddr, navType);
    }

    public static void startNavBetween(FragmentActivity activity, LocationServiceProvider.LatLng start,
                                       LocationServiceProvider.LatLng end, String endAddr, int navType) {
        if (activity == null) {
            Logger2.getInstance().info("DMapNavi:startOutNav->activity is null");
            return;
        }
        Logger2.getInstance().info("DMapNavi:startOutNav(" + activity.getClass().getSimpleName() + ", "
                + (start == null ? "" : start.latitude + "," + start.longitude) + ", "
                + (end == null ? "" : end.latitude + "," + end.longitude) + ", " + endAddr + ")");
        if (start == null || end == null || !isValid(start) || !isValid(end)) {
            Logger2.getInstance().info("DMapNavi:startOutNav->LatLng is error");
            return;
        }
        if (distance(start, end) > MIN_DISTANCE) {
            SelfNaviActivity.start(activity, new LatLng(start.latitude, start.longitude),
                    new LatLng(end.latitude, end.longitude), endAddr, navType);
        } else {
            String tooClose = activity.getString(R.string.map_navi_too_close);
            TtsPlayer.getInstance().play(tooClose, 2);
            Toast.makeText(activity, tooClose, Toast.LENGTH_SHORT).show();
        }
    }

    static boolean isValid(LocationServiceProvider.LatLng p) {
        return Math.abs(p.latitude) <= 90 && Math.abs(p.longitude) <= 180 && !(p.latitude == 0 && p.longitude == 0);
    }

    /** Great-circle distance in metres. */
    static double distance(LocationServiceProvider.LatLng a, LocationServiceProvider.LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
