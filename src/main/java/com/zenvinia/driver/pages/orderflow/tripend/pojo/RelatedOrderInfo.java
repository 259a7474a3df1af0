/*
 * Holds the link text and id of a related order, parsed from OrderDetail's related_order_link
 * object.
 */
package com.zenvinia.driver.pages.orderflow.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RelatedOrderInfo implements Serializable {

    @SerializedName("link_text")
    public String linkText;

    @SerializedName("order_id")
    public String relatedOrderId;
}
