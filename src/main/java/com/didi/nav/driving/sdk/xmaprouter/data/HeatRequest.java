package com.didi.nav.driving.sdk.xmaprouter.data;

/** The area the heat map asks data for: the driver's position, the camera's center and zoom, a radius in meters. */
public class HeatRequest {
    public double latitude;
    public double longitude;
    public double centerLatitude;
    public double centerLongitude;
    public float zoom;
    public int distance;

    @Override
    public String toString() {
        return "HeatRequest{center=" + centerLatitude + "," + centerLongitude + ", zoom=" + zoom + ", distance=" + distance + "}";
    }
}
