/*
 * Describes one order in an arrival reply, with the late-passenger timing fields and the order
 * status.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NArrivedOrder implements Serializable {

    /**
     * The -1 default stays when the key is absent, since Gson keeps the initializers run by the
     * implicit no-arg constructor.
     */
    @SerializedName("passenger_late_time")
    public long passenger_late_time = -1;

    @SerializedName("passenger_should_arrive_time")
    public long passenger_should_arrive_time = -1;

    @SerializedName("passenger_late_fee_switch")
    public int passenger_late_fee_switch;

    @SerializedName("oid")
    public String oid;

    @SerializedName("order_status")
    public int status;
}
