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
    private boolean featureEnabled = true;
    /** Whether the map shows its own feature layers (points of interest, labels). */
    public MapOptions setFeatureEnabled(boolean b) { featureEnabled = b; return this; }
    public boolean isFeatureEnabled() { return featureEnabled; }
}
