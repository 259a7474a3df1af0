/*
 * Response wrapper for the tag config call: the common RpcBase fields plus the JSON "data" object
 * parsed as RatingConfigInfo.
 */
package com.didi.sdk.business.order_serving.tripend.rating.net.entity;

import com.didi.sdk.business.order_serving.tripend.rating.base.entity.RpcBase;
import com.didi.sdk.business.order_serving.tripend.rating.entity.RatingConfigInfo;
import com.google.gson.annotations.SerializedName;

public class RpcRatingConfig extends RpcBase {

    @SerializedName(value = "data")
    public RatingConfigInfo data;
}
