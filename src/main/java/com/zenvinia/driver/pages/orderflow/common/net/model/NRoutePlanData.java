/*
 * Gson model for one stop in a route plan. It holds the order id, passenger name and URL, a place
 * name, longitude and latitude, an integer type and a display price string.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NRoutePlanData implements Serializable {

    private static final long serialVersionUID = 715178L;

    /**
     * Read from "en_order_id" but stored under the field name mOid.
     */
    @SerializedName("en_order_id")
    public String mOid;

    @SerializedName("passenger_name")
    public String mPassengerName;

    @SerializedName("passenger_url")
    public String mPassengerUrl;

    @SerializedName("coord_name")
    public String mCoordName;

    @SerializedName("lng")
    public double mLng;

    @SerializedName("lat")
    public double mLat;

    @SerializedName("type")
    public int mType;

    @SerializedName("driver_display_price")
    public String driverDisplayPrice;
}
