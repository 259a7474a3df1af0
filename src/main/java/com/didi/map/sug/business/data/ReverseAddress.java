package com.didi.map.sug.business.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Reply of /mapapi/reversegeo: the places at a point, nearest first, and its city. */
public class ReverseAddress {
    @SerializedName("errno")
    public int errno;
    @SerializedName("errmsg")
    public String errmsg;
    @SerializedName("city_id")
    public int cityId;
    @SerializedName("city_name")
    public String cityName;
    @SerializedName("result")
    public List<POI> result;
}
