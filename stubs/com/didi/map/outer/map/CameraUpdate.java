// Stand-in for the maker's map SDK (com.didi.map.outer), which the tree lacks: kept in memory, draws nothing.
package com.didi.map.outer.map;

import com.didi.map.outer.model.CameraPosition;

/** A change of the camera, applied to the current position. */
public abstract class CameraUpdate {
    public abstract CameraPosition apply(CameraPosition current);
}
