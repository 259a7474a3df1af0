package com.didi.nav.driving.sdk.xmaprouter;

import com.didi.map.outer.model.LatLng;
import com.didi.nav.driving.sdk.xmaprouter.data.HeatRequest;
import com.didi.nav.driving.sdk.xmaprouter.data.RouteItem;

/** Callbacks of the heat map view. */
public final class XMaprouterCallbacks {
    private XMaprouterCallbacks() {
    }

    /** Asked for the heat data of an area; answers through the callback (the reply as JSON). */
    public interface DmasterListener {
        void requestHeatInfo(HeatRequest request, HeatCallback callback);
    }

    public interface HeatCallback {
        void onResult(String result);
    }

    /**
     * Places picked on the map. source: 0 map tap or marker, 1 recommendation, 2 fence, -1 nothing
     * hit (latLng null).
     */
    public interface PoiSelectListener {
        void onItemSelected(RouteItem.Poi poi, RouteItem.Route route);

        void onPoiSelected(String name, String address, LatLng latLng, int source, String markerId);

        void onFencePoiSelected(String name, String address, LatLng latLng, int fenceType, String fenceId,
                                int source, String markerId);
    }
}
