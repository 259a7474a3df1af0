/*
 * Response wrapper for the ban call: the common RpcBase fields plus the JSON "data" object parsed
 * into BanResultInfo.
 */
package com.didi.sdk.business.order_serving.tripend.rating.net.entity;

import com.didi.sdk.business.order_serving.tripend.rating.base.entity.RpcBase;
import com.didi.sdk.business.order_serving.tripend.rating.entity.BanResultInfo;
import com.google.gson.annotations.SerializedName;

public class RpcBan extends RpcBase {

    @SerializedName(value = "data")
    public BanResultInfo data;
}
