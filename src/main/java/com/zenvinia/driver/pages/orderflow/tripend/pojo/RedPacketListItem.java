/*
 * Describes one red packet row: title, currency symbol, amount, payment time and icon URL.
 */
package com.zenvinia.driver.pages.orderflow.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RedPacketListItem implements Serializable {

    @SerializedName("title")
    public String title;

    @SerializedName("currency_symbol")
    public String currencySymbol;

    /**
     * The amount stays a string, so any arithmetic needs parsing first.
     */
    @SerializedName("total_fee")
    public String totalFee;

    @SerializedName("pay_time")
    public String payTime;

    @SerializedName("icon")
    public String iconUrl;

}
