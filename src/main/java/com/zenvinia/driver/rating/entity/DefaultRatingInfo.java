/*
 * Gson-mapped default rating that holds a float star score and an int isCommented flag.
 */
package com.zenvinia.driver.rating.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 默认星级信息
 */
public class DefaultRatingInfo implements Serializable {

    @SerializedName("isCommented")
    public int isCommented;

    @SerializedName("score")
    public float score;

}
