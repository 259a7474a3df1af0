// Stand-in for the maker's map-router SDK (com.didichuxing.map.maprouter), which the tree lacks: a navigator that reports the route it was given.
package com.didichuxing.map.maprouter.sdk.base;

import com.didi.common.map.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One planned route: its points, length in metres and time in seconds. */
public class NaviRoute {
    private final String routeId;
    private final List<LatLng> points;
    private final int distanceMeters;
    private final int etaSeconds;

    public NaviRoute(String routeId, List<LatLng> points, int distanceMeters, int etaSeconds) {
        this.routeId = routeId;
        this.points = Collections.unmodifiableList(new ArrayList<>(points));
        this.distanceMeters = distanceMeters;
        this.etaSeconds = etaSeconds;
    }

    public String getRouteId() { return routeId; }
    public List<LatLng> getPoints() { return points; }
    public int getDistance() { return distanceMeters; }
    public int getEta() { return etaSeconds; }

    @Override
    public String toString() {
        return "NaviRoute{" + routeId + ", " + points.size() + " points, " + distanceMeters + " m}";
    }
}
