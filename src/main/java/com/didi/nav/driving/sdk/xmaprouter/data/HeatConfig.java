package com.didi.nav.driving.sdk.xmaprouter.data;

/**
 * How the heat map behaves: its starting zoom, the blur radius of heat cells in pixels, the
 * largest radius asked for in meters, and the refresh interval in seconds.
 */
public class HeatConfig {
    public int zoomLevel = 13;
    public int heatRadius = 30;
    public int maxDistance = 10000;
    public int refreshInterval = 60;
}
