package com.didi.sdk.foundation.map.xmaprouter.listener;

import com.didi.map.outer.model.LatLng;
import com.didi.sdk.foundation.map.xmaprouter.data.model.FenceInfo;
import com.didi.sdk.foundation.map.xmaprouter.data.model.MarkerInfo;

/**
 * Places the driver picks on the hot map. A null position means the pick was cleared. animate/locType
 * is the source: 0 map tap or marker, 1 recommendation, 2 fence, -1 nothing hit.
 */
public interface MapPoiListener {
    void onClickPoi(String srcText, String destText, LatLng position, int animate, String sugId);

    void onMapElementClick(MarkerInfo markerInfo, FenceInfo fenceInfo);

    void onSugPoi(LatLng latLng, int animate);

    void onPoiSelected(String addressName, String addressDetail, LatLng position, String poiId,
                       String rawAddressJson, int locType, String netLocate);
}
