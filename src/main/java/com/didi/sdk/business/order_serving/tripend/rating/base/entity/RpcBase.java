package com.didi.sdk.business.order_serving.tripend.rating.base.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The common head of the rating service's replies. */
public class RpcBase implements Serializable {
    @SerializedName("errno")
    public int errno;
    @SerializedName("errmsg")
    public String errmsg;
    @SerializedName("traceid")
    public String traceId;
}
