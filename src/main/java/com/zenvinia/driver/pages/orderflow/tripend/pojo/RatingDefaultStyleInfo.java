/*
 * Holds a float score and an int flag telling whether the trip was already rated.
 */
package com.zenvinia.driver.pages.orderflow.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RatingDefaultStyleInfo implements Serializable {

    @SerializedName("score")
    public float score;

    @SerializedName("isCommented")
    public int isCommented;//是否已经评价，1代表已评价
}
