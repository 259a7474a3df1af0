package com.didi.sdk.foundation.map.xmaprouter.data;

import android.view.View;

import com.didi.map.outer.model.LatLng;

/**
 * One thing the hot map draws: a marker, or a fence with its marker. The views are drawn into the
 * map's icons (normal and selected).
 */
public class HotMapItem {
    public View markerView;
    public View highlightView;
    public MarkerInfo markerInfo;
    public FenceInfo fenceInfo;
    public FenceStyle fenceStyle;

    public static class MarkerInfo {
        public String id;
        public String type;
        public LatLng latLng;
        public int zIndex;
    }

    /** points: the fence's vertices as "lng,lat;lng,lat;..." (the server's format). */
    public static class FenceInfo {
        public String fenceId;
        public int type;
        public int zIndex;
        public String points;
        public String extInfo;
        public LatLng latLng;
    }

    /** Colors as "#AARRGGBB", widths in pixels. */
    public static class FenceStyle {
        public String normalShieldColor;
        public String normalBorderColor;
        public int normalBorderWidth;
        public String highlightShieldColor;
        public String highlightBorderColor;
        public int highlightBorderWidth;
    }
}
