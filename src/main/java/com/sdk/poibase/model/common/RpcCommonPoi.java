package com.sdk.poibase.model.common;

import java.io.Serializable;

/**
 * A saved common place (home, type 3; company, type 4) as the address picker shows and stores it:
 * the label it is saved under plus the place's own fields.
 */
public class RpcCommonPoi implements Serializable {
    public String name;
    public int type;
    public String poi_id;
    public String displayname;
    public String address;
    public double lat;
    public double lng;
    public int city_id;
    public String city_name;
    public String coordinate_type = "gcj02";
}
