// Stand-in for the maker's map SDK (com.didi.map), which the tree lacks: kept in memory, draws nothing.
package com.didi.map.core.point;

/** A point in millionths of a degree. */
public class GeoPoint {
    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }
}
