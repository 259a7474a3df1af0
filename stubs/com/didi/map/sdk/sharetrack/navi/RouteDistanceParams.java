// Stand-in for the maker's share-track SDK (com.didi.map.sdk.sharetrack), which the tree lacks.
package com.didi.map.sdk.sharetrack.navi;

import com.didi.common.map.model.LatLng;

public class RouteDistanceParams {
    /** Distance between a picked place and a target place, for a driver. */
    public static class Request {
        public String appVersion;
        public String ticket;
        public long driverId;
        public String phoneNum;
        public LatLng poiLatLng;
        public LatLng targetLatLng;
        public String cityId;
    }
}
