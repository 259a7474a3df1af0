package com.didi.nav.driving.sdk.xmaprouter.data;

import android.graphics.Bitmap;

import com.didi.map.outer.model.LatLng;

import java.util.List;

/**
 * One item the heat map view draws from outside data: a marker (poi, with icons) or an area
 * (route: a polygon of points with its styles, and a marker at its center).
 */
public class RouteItem {
    public String id;
    public int type;
    public Poi poi;
    public Route route;
    public List<LatLng> points;
    public Style style;
    public Style selectedStyle;
    public Bitmap icon;
    public Bitmap selectedIcon;
    public float zIndex;

    public static class Poi {
        public String poiId;
        public String name;
        public String address;
        public LatLng location;
    }

    public static class Route {
        public String routeId;
        public String title;
        public String subTitle;
        public String startName;
        public String endName;
        public List<String> tags;
        public String extra;
    }

    /** Colors as "#AARRGGBB" or "#RRGGBB", width in pixels. */
    public static class Style {
        public String fillColor;
        public String strokeColor;
        public double strokeWidth;
    }
}
