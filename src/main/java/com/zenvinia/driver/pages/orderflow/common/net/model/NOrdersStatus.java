/*
 * Gson model for one order's status and destination name, address and coordinates;
 * NOrderBeginChargeResponse holds a list of these.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NOrdersStatus implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 订单号
     */
    @SerializedName("oid")
    public String oid;

    /**
     * Stays 0 when absent, and the coordinates below stay 0.0 the same way.
     */
    @SerializedName("status")
    public int status;

    /**
     * 目的地
     */
    @SerializedName("to")
    public String to;

    /**
     * 目的地详细地址
     */
    @SerializedName("to_addr")
    public String to_addr;

    /**
     * 目的地纬度
     */
    @SerializedName("to_lat")
    public double to_lat;

    /**
     * 目的地经度
     */
    @SerializedName("to_lng")
    public double to_lng;
}
