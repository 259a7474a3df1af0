package com.didi.sdk.foundation.map.xmaprouter.data.model;

import com.didi.map.outer.model.LatLng;

/** A hot-map fence the driver tapped: its type, id, center and area (the points as the server sent them). */
public class FenceInfo {
    public int fenceType;
    public String fenceId;
    public LatLng center;
    public Object area;
}
