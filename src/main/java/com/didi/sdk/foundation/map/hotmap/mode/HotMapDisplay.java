/*
 * Mutable value holder with no logic: lists of recommendation items, areas, weighted heat points
 * and price labels built from NHotMapInfo types, plus driver info, a refreshing flag, a timestamp
 * and a top-board switch.
 */
package com.didi.sdk.foundation.map.hotmap.mode;

import com.didi.common.map.model.LatLng;

import java.util.ArrayList;

public class HotMapDisplay {
    public static class HeatPoint {
        public LatLng location;
        public double weight;
        public int level;
    }

    public boolean refreshing = false;
    public long timestamp = 0L;

    public ArrayList<NHotMapInfo.RecomItem> recomItems;
    public ArrayList<NHotMapInfo.AreaInfo> areas;
    public ArrayList<HeatPoint> points;
    public ArrayList<NHotMapInfo.DynamicPriceLabel> labels;

    public NHotMapInfo.DriverInfo driverInfo;

    public boolean topBoardOn;
}
