// Stand-in for the maker's map SDK (com.didi.map.outer), which the tree lacks: kept in memory, draws nothing.
package com.didi.map.outer.model;

/** What a marker is made of. */
public class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private float anchorU = 0.5f, anchorV = 1f;
    private float zIndex;
    private boolean visible = true;
    private boolean clickable = true;
    private float rotation;

    public MarkerOptions() {
    }

    public MarkerOptions(LatLng position) {
        this.position = position;
    }

    public MarkerOptions position(LatLng p) { this.position = p; return this; }
    public MarkerOptions icon(BitmapDescriptor d) { this.icon = d; return this; }
    public MarkerOptions title(String t) { this.title = t; return this; }
    public MarkerOptions anchor(float u, float v) { this.anchorU = u; this.anchorV = v; return this; }
    public MarkerOptions zIndex(float z) { this.zIndex = z; return this; }
    public MarkerOptions visible(boolean v) { this.visible = v; return this; }
    public MarkerOptions clickable(boolean c) { this.clickable = c; return this; }
    public MarkerOptions rotation(float r) { this.rotation = r; return this; }

    private LatLngBounds groundBounds;
    private boolean infoWindowEnable = true;
    /** Stretches the icon over a box of the map instead of a point. */
    public MarkerOptions groundBounds(LatLngBounds b) { this.groundBounds = b; return this; }
    public MarkerOptions infoWindowEnable(boolean b) { this.infoWindowEnable = b; return this; }
    public LatLngBounds getGroundBounds() { return groundBounds; }
    public boolean isInfoWindowEnable() { return infoWindowEnable; }

    public LatLng getPosition() { return position; }
    public BitmapDescriptor getIcon() { return icon; }
    public String getTitle() { return title; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
    public boolean isClickable() { return clickable; }
    public float getRotation() { return rotation; }
}
