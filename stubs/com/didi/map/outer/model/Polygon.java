// Stand-in for the maker's map SDK (com.didi.map.outer), which the tree lacks: kept in memory, draws nothing.
package com.didi.map.outer.model;

import java.util.List;

public class Polygon {
    private final PolygonOptions options;
    private final Overlays owner;
    private boolean visible;

    public Polygon(PolygonOptions options, Overlays owner) {
        this.options = options;
        this.owner = owner;
        this.visible = options.isVisible();
    }

    public List<LatLng> getPoints() { return options.getPoints(); }
    public PolygonOptions getOptions() { return options; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean v) { this.visible = v; }
    public void remove() { if (owner != null) owner.remove(this); }
}
