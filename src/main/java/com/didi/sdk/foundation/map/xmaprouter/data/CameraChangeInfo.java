package com.didi.sdk.foundation.map.xmaprouter.data;

/**
 * Where the hot map's camera settled: the center, the zoom, and the radius in meters the map shows
 * (its scale), which the hot-map request asks data for.
 */
public class CameraChangeInfo {
    public double latitude;
    public double longitude;
    public double zoomLevel;
    public int scale;

    public CameraChangeInfo(double latitude, double longitude, double zoomLevel, int scale) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoomLevel = zoomLevel;
        this.scale = scale;
    }
}
