/*
 * Gson model for a passenger change, holding the order id and the passenger name.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.google.gson.annotations.SerializedName;

/**
 * 变更乘客信息
 */

public class ChangeInfo {
    @SerializedName("passenger_name")
    public String passengerName;
    @SerializedName("oid")
    public String oid;
}
