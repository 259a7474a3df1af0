// Stand-in for the maker's map SDK (com.didi.map.outer), which the tree lacks: kept in memory, draws nothing.
package com.didi.map.outer.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int fillColor;
    private int strokeColor;
    private float strokeWidth = 1;
    private float zIndex;
    private boolean visible = true;

    public PolygonOptions add(LatLng p) { points.add(p); return this; }
    public PolygonOptions addAll(Iterable<LatLng> ps) { for (LatLng p : ps) points.add(p); return this; }
    public PolygonOptions fillColor(int c) { this.fillColor = c; return this; }
    public PolygonOptions strokeColor(int c) { this.strokeColor = c; return this; }
    public PolygonOptions strokeWidth(float w) { this.strokeWidth = w; return this; }
    public PolygonOptions zIndex(float z) { this.zIndex = z; return this; }
    public PolygonOptions visible(boolean v) { this.visible = v; return this; }

    public List<LatLng> getPoints() { return points; }
    public int getFillColor() { return fillColor; }
    public int getStrokeColor() { return strokeColor; }
    public float getStrokeWidth() { return strokeWidth; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
}
