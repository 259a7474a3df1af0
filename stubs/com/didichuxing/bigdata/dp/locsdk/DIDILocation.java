// Stand-in for the maker's location SDK (com.didichuxing.bigdata.dp.locsdk), which the tree lacks: Android's LocationManager gives the places.
package com.didichuxing.bigdata.dp.locsdk;

import android.location.Location;

/** A place the location service reported. */
public class DIDILocation {
    private final Location location;

    public DIDILocation(Location location) {
        this.location = location;
    }

    public double getLatitude() { return location.getLatitude(); }
    public double getLongitude() { return location.getLongitude(); }
    public float getBearing() { return location.getBearing(); }
    public float getAccuracy() { return location.getAccuracy(); }
    public long getTime() { return location.getTime(); }
    public String getProvider() { return location.getProvider(); }
}
