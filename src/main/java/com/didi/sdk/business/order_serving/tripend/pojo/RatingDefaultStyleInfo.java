/*
 * Gson model for a rating state: a float score and an int flag read from the camelCase key
 * isCommented, unlike the snake_case keys in most models here.
 */
package com.didi.sdk.business.order_serving.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RatingDefaultStyleInfo implements Serializable {

    @SerializedName("score")
    public float score;

    @SerializedName("isCommented")
    public int isCommented;


    @Override
    public String toString() {
        return "RatingDefaultStyleInfo{" +
                "isCommented=" + isCommented +
                ", score=" + score +
                '}';
    }
}
