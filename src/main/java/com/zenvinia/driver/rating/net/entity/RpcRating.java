/*
 * Extends RpcBase with a RatingInfo payload mapped from the JSON key data.
 */
package com.zenvinia.driver.rating.net.entity;

import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.rating.base.entity.RpcBase;
import com.zenvinia.driver.rating.entity.RatingInfo;

public class RpcRating extends RpcBase {
    @SerializedName(value = "data")
    public RatingInfo data;
}
