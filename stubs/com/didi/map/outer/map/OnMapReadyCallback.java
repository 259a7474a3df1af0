// Stand-in for the maker's map SDK (com.didi.map.outer), which the tree lacks: kept in memory, draws nothing.
package com.didi.map.outer.map;

public interface OnMapReadyCallback {
    void onMapReady(DidiMap map);
}
