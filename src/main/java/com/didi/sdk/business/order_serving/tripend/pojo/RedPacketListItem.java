/*
 * Gson model for one packet entry: the currency symbol and total fee as separate strings, a pay
 * time string, a title and an icon URL.
 */
package com.didi.sdk.business.order_serving.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RedPacketListItem implements Serializable {
    @SerializedName("currency_symbol")
    public String currencySymbol;

    @SerializedName("total_fee")
    public String totalFee;

    @SerializedName("pay_time")
    public String payTime;

    @SerializedName("title")
    public String title;

    @SerializedName("icon")
    public String iconUrl;

}
