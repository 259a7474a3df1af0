package com.didi.sdk.foundation.map.xmaprouter.data.model;

import com.didi.map.outer.model.LatLng;

/** A hot-map marker the driver tapped: its text and where it is. */
public class MarkerInfo {
    public String title;
    public String message;
    public LatLng position;
}
