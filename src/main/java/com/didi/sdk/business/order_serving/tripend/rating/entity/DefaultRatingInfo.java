/*
 * Gson fills an int isCommented flag and a float score from JSON keys of the same names.
 */
package com.didi.sdk.business.order_serving.tripend.rating.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 默认评分信息
 */
public class DefaultRatingInfo implements Serializable {
    @SerializedName("isCommented")
    public int isCommented;
    @SerializedName("score")
    public float score;
}
