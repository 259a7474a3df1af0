// Stand-in for the maker's map SDK (com.didi.map), which the tree lacks: kept in memory, draws nothing.
package com.didi.map.outer.map;

/** Screen and ground distances of the map's camera (web mercator, 256-pixel tiles). */
public class Projection {
    private final DidiMap map;

    Projection(DidiMap map) {
        this.map = map;
    }

    /** Meters of ground that one screen pixel covers at a latitude, at the camera's zoom. */
    public double metersPerPixel(double latitude) {
        double zoom = map.getCameraPosition().zoom;
        return 156543.03392 * Math.cos(Math.toRadians(latitude)) / Math.pow(2, zoom);
    }
}
