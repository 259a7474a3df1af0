package com.sdk.poibase.model;

import java.io.Serializable;

/** More about a place: how it was ranked and shown. */
public class RpcPoiExtendInfo implements Serializable {
    public String business_district;
    public int distance;
    public String poi_source;
    /** The icon shown left of a recommended place. */
    public String poi_left_icon;
}
