/*
 * Gson model pairing an order id with an integer order_legal flag.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.google.gson.annotations.SerializedName;

public class CarPoolOrderInfo {
    @SerializedName("oid")
    public String oid;

    @SerializedName("order_legal")
    public int order_legal;


}
