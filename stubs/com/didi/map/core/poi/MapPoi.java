// Stand-in for the maker's map SDK (com.didi.map), which the tree lacks: kept in memory, draws nothing.
package com.didi.map.core.poi;

import com.didi.map.core.point.GeoPoint;

/** A place the map shows on its own layer. */
public class MapPoi {
    private final String name;
    private final GeoPoint position;

    public MapPoi(String name, GeoPoint position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public GeoPoint getPosition() {
        return position;
    }
}
