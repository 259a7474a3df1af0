/*
 * Describes one stop on a planned route: order id, name, coordinates, passenger picture and name,
 * stop type and display price.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NRoutePlanData implements Serializable {

    /**
     * Changing this fixed id makes previously serialized stops unreadable.
     */
    private static final long serialVersionUID = 715178L;

    /**
     * Filled from "en_order_id", not from "oid".
     */
    @SerializedName("en_order_id")
    public String mOid;

    @SerializedName("coord_name")
    public String mCoordName;

    @SerializedName("lng")
    public double mLng;

    @SerializedName("lat")
    public double mLat;

    @SerializedName("passenger_url")
    public String mPassengerUrl;

    @SerializedName("passenger_name")
    public String mPassengerName;

    @SerializedName("type")
    public int mType;// 上车、下车点

    @SerializedName("driver_display_price")
    public String driverDisplayPrice;
}
