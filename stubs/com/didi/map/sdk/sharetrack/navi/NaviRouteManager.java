// Stand-in for the maker's share-track SDK (com.didi.map.sdk.sharetrack), which the tree lacks.
package com.didi.map.sdk.sharetrack.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.map.sdk.sharetrack.callback.NaviDistanceListener;

/**
 * Route distances. No route planner is here: the distance is the great-circle one, answered on
 * the main thread.
 */
public final class NaviRouteManager {
    private static NaviRouteManager instance;

    private NaviRouteManager() {
    }

    public static synchronized NaviRouteManager getInstance(Context context) {
        if (instance == null) {
            instance = new NaviRouteManager();
        }
        return instance;
    }

    public void requestNaviRouteDistance(final RouteDistanceParams.Request request, final NaviDistanceListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (request == null || request.poiLatLng == null || request.targetLatLng == null) {
                    listener.onFailure();
                    return;
                }
                double r = 6371000;
                double la1 = Math.toRadians(request.poiLatLng.latitude), la2 = Math.toRadians(request.targetLatLng.latitude);
                double dLa = la2 - la1;
                double dLo = Math.toRadians(request.targetLatLng.longitude - request.poiLatLng.longitude);
                double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
                listener.onSuccess((int) Math.round(2 * r * Math.asin(Math.min(1, Math.sqrt(h)))));
            }
        });
    }
}
