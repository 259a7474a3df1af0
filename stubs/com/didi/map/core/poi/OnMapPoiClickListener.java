// Stand-in for the maker's map SDK (com.didi.map), which the tree lacks: kept in memory, draws nothing.
package com.didi.map.core.poi;

public interface OnMapPoiClickListener {
    void onPoiClick(MapPoi poi);

    void onLabelClick(MapLabel label);
}
