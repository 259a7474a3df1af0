// Stand-in for the maker's map SDK (com.didi.map), which the tree lacks: kept in memory, draws nothing.
package com.didi.map.outer.model;

/** Touches on the map (screen coordinates) and the end of each camera move. True means handled. */
public interface OnMapGestureListener {
    boolean onDown(float x, float y);

    boolean onUp(float x, float y);

    boolean onScroll(float x, float y);

    boolean onMove(float x, float y);

    void onMapStable();
}
