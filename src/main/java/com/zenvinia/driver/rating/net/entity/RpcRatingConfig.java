/*
 * Extends RpcBase with a RatingConfigInfo payload mapped from the JSON key data.
 */
package com.zenvinia.driver.rating.net.entity;

import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.rating.base.entity.RpcBase;
import com.zenvinia.driver.rating.entity.RatingConfigInfo;

public class RpcRatingConfig extends RpcBase {
    @SerializedName(value = "data")
    public RatingConfigInfo data;
}
