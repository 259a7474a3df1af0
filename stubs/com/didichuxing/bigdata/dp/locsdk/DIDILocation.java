// Stand-in for the maker's location SDK (com.didichuxing.bigdata.dp.locsdk), which the tree lacks: Android's LocationManager gives the places.
package com.didichuxing.bigdata.dp.locsdk;

import android.location.Location;

/** A place the location service reported. */
public class DIDILocation {
    private final Location location;
    // The coordinates are fields of their own (the app may set them, by these names, to move a fix).
    private double latitude;
    private double longtitude;

    public DIDILocation(Location location) {
        this.location = location;
        this.latitude = location.getLatitude();
        this.longtitude = location.getLongitude();
    }

    /** A copy of [other]. */
    public DIDILocation(DIDILocation other) {
        this.location = new Location(other.location);
        this.latitude = other.latitude;
        this.longtitude = other.longtitude;
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longtitude; }
    public double getAltitude() { return location.getAltitude(); }
    public float getSpeed() { return location.getSpeed(); }
    public long getElapsedRealtime() { return location.getElapsedRealtimeNanos() / 1_000_000L; }
    /** Where the place came from: the provider ("gps", "network"...). */
    public String getSource() { return location.getProvider(); }
    public float getBearing() { return location.getBearing(); }
    public float getAccuracy() { return location.getAccuracy(); }
    public long getTime() { return location.getTime(); }
    public String getProvider() { return location.getProvider(); }
}
