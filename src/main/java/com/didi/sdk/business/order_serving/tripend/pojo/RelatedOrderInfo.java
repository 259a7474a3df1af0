/*
 * Pairs a related order's id with its link caption, read by Gson from order_id and link_text; it
 * implements Serializable and holds only Strings, so Java serialization writes it whole.
 */
package com.didi.sdk.business.order_serving.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RelatedOrderInfo implements Serializable {

    @SerializedName("order_id")
    public String relatedOrderId;

    @SerializedName("link_text")
    public String linkText;

    @Override
    public String toString() {
        return "RelatedOrderInfo{" +
                "relatedOrderId='" + relatedOrderId + '\'' +
                ", linkText='" + linkText + '\'' +
                '}';
    }
}
