/*
 * Gson model for one fee line: a title and a fee kept as text, with toString quoting both values.
 */
package com.didi.sdk.business.order_serving.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActualPayFee implements Serializable {

    @SerializedName("title")
    public String title;

    @SerializedName("fee")
    public String fee;

    @Override
    public String toString() {
        return "ActualPayFee{" +
                "title='" + title + '\'' +
                ", fee='" + fee + '\'' +
                '}';
    }
}
