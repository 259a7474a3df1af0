package com.sdk.poibase.model;

import java.io.Serializable;

/** A place's base data as the place services send it. */
public class RpcPoiBaseInfo implements Serializable {
    public String poi_id;
    public String displayname;
    public String address;
    public double lat;
    public double lng;
    public int city_id;
    public String city_name;
    public String coordinate_type = "gcj02";
    public String searchId;

    @Override
    public String toString() {
        return "RpcPoiBaseInfo{" + poi_id + " " + displayname + " (" + lat + "," + lng + ") city=" + city_id + "}";
    }
}
