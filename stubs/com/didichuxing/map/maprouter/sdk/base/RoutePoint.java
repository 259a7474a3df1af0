// Stand-in for the maker's map-router SDK (com.didichuxing.map.maprouter), which the tree lacks: a navigator that reports the route it was given.
package com.didichuxing.map.maprouter.sdk.base;

import com.didi.common.map.model.LatLng;

/** A start, end or via point of a route. */
public class RoutePoint {
    private final LatLng point;
    private final String name;
    private final String poiId;

    public RoutePoint(LatLng point, String name) {
        this(point, name, null);
    }

    public RoutePoint(LatLng point, String name, String poiId) {
        this.point = point;
        this.name = name;
        this.poiId = poiId;
    }

    public LatLng getPoint() { return point; }
    public String getName() { return name; }
    public String getPoiId() { return poiId; }

    @Override
    public String toString() {
        return "RoutePoint{" + name + " " + point + (poiId == null ? "" : " poi=" + poiId) + "}";
    }
}
