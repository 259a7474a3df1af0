/*
 * Gson model for a title and content pair read from extra_title and extra_content, with toString
 * printing both quoted.
 */
package com.didi.sdk.business.order_serving.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExtraInfo implements Serializable {

    @SerializedName("extra_title")
    public String extraTitle;

    @SerializedName("extra_content")
    public String extraContent;

    @Override
    public String toString() {
        return "ExtraInfo{" +
                "extraTitle='" + extraTitle + '\'' +
                ", extraContent='" + extraContent + '\'' +
                '}';
    }
}
