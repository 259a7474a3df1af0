// Stand-in for the maker's map SDK (com.didi.map.outer), which the tree lacks: kept in memory, draws nothing.
package com.didi.map.outer.map;

/** Options a MapView is created with. */
public class MapOptions {
    private boolean googleProjection;
    private boolean trafficEnabled;

    public MapOptions setGoogleProjection(boolean b) { googleProjection = b; return this; }
    public boolean isGoogleProjection() { return googleProjection; }
    public MapOptions setTrafficEnabled(boolean b) { trafficEnabled = b; return this; }
    public boolean isTrafficEnabled() { return trafficEnabled; }
}
