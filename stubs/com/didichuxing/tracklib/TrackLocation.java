// Stand-in for the tracklib SDK's location sample.
package com.didichuxing.tracklib;

public final class TrackLocation {
    public final double latitude;
    public final double longitude;
    /** Metres per second. */
    public final float speed;
    public final float bearing;
    public final long time;

    public TrackLocation(double latitude, double longitude, float speed, float bearing, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.bearing = bearing;
        this.time = time;
    }
}
