/*
 * Gives an order's status along with its destination name, address and coordinates, as listed in
 * the begin-charge reply.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NOrdersStatus implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("oid")
    public String oid;

    @SerializedName("status")
    public int status;

    /**
     * Coordinates read 0.0 when their keys are missing, rather than an absent marker.
     */
    @SerializedName("to_lng")
    public double to_lng;

    @SerializedName("to_lat")
    public double to_lat;

    @SerializedName("to")
    public String to;

    @SerializedName("to_addr")
    public String to_addr;
}
