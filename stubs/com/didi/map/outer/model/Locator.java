// Stand-in for the maker's map SDK (com.didi.map), which the tree lacks: kept in memory, draws nothing.
package com.didi.map.outer.model;

/** The car or position marker of the map: where it is, which way it points, how it follows. */
public class Locator {
    /** Follows the car (navigation mode). */
    public static final int MODE_NAVI = 2;
    public static final int MODE_NORMAL = 1;

    private LatLng position;
    private float bearing;
    private BitmapDescriptor icon;
    private int mode = MODE_NORMAL;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
