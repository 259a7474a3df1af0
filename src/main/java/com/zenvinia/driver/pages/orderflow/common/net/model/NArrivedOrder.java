/*
 * Gson model for one arrived-order entry held in NOrderArrivedResponse. passenger_late_time starts
 * at -1, and Gson keeps that value when the key is absent.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NArrivedOrder implements Serializable {
    /**
     * 订单号
     */
    @SerializedName("oid")
    public String oid;


    /**
     * The JSON key order_status fills the field named status.
     */
    @SerializedName("order_status")
    public int status;


    /**
     * 超时时间
     */
    @SerializedName("passenger_late_time")
    public long passenger_late_time = -1;
}
