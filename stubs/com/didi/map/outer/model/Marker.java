// Stand-in for the maker's map SDK (com.didi.map.outer), which the tree lacks: kept in memory, draws nothing.
package com.didi.map.outer.model;

/** A marker on the map, kept in the map's list until removed. */
public class Marker {
    /** Called when the user taps a marker; true means handled. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private static int nextId;
    private final String id;
    private final MarkerOptions options;
    private final Overlays owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean visible;
    private float zIndex;
    private float rotation;
    private Object tag;
    private OnMarkerClickListener clickListener;

    public Marker(MarkerOptions options, Overlays owner) {
        synchronized (Marker.class) {
            id = "marker" + (nextId++);
        }
        this.options = options;
        this.owner = owner;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.visible = options.isVisible();
        this.zIndex = options.getZIndex();
        this.rotation = options.getRotation();
        this.clickable = options.isClickable();
    }

    private boolean clickable = true;
    private boolean infoWindowEnable = true;
    private LatLngBounds groundBounds;

    public boolean isClickable() { return clickable; }
    public void setClickable(boolean c) { this.clickable = c; }
    public void setInfoWindowEnable(boolean b) { this.infoWindowEnable = b; }
    public boolean isInfoWindowEnable() { return infoWindowEnable; }
    /** Puts a new icon over a new box of the map (ground markers). */
    public void setGroundIcon(LatLngBounds bounds, BitmapDescriptor d) { this.groundBounds = bounds; this.icon = d; }
    public LatLngBounds getGroundBounds() { return groundBounds != null ? groundBounds : options.getGroundBounds(); }

    public String getId() { return id; }
    public MarkerOptions getOptions() { return options; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng p) { this.position = p; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor d) { this.icon = d; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean v) { this.visible = v; }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float z) { this.zIndex = z; }
    public float getRotation() { return rotation; }
    public void setRotation(float r) { this.rotation = r; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }
    public String getTitle() { return options.getTitle(); }
    public void setOnClickListener(OnMarkerClickListener l) { this.clickListener = l; }
    public OnMarkerClickListener getOnClickListener() { return clickListener; }

    /** Taps the marker as the user would. */
    public boolean performClick() {
        return clickable && clickListener != null && clickListener.onMarkerClick(this);
    }

    public void remove() {
        if (owner != null) owner.remove(this);
    }
}
