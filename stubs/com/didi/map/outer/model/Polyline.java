// Stand-in for the maker's map SDK (com.didi.map.outer), which the tree lacks: kept in memory, draws nothing.
package com.didi.map.outer.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final PolylineOptions options;
    private final Overlays owner;
    private List<LatLng> points;
    private boolean visible;
    private int color;

    public Polyline(PolylineOptions options, Overlays owner) {
        this.options = options;
        this.owner = owner;
        this.points = new ArrayList<>(options.getPoints());
        this.visible = options.isVisible();
        this.color = options.getColor();
    }

    public List<LatLng> getPoints() { return points; }
    public void setPoints(List<LatLng> ps) { this.points = new ArrayList<>(ps); }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean v) { this.visible = v; }
    public int getColor() { return color; }
    public void setColor(int c) { this.color = c; }
    public PolylineOptions getOptions() { return options; }
    public void remove() { if (owner != null) owner.remove(this); }
}
