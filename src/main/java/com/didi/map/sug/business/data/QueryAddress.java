package com.didi.map.sug.business.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Reply of /mapapi/textsearch: the places that match the query. */
public class QueryAddress {
    @SerializedName("errno")
    public int errno;
    @SerializedName("errmsg")
    public String errmsg;
    @SerializedName("result")
    public List<POI> result;
}
