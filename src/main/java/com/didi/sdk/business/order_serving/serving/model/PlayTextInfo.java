/*
 * Gson model that binds an order id to a text to play and an integer type.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.google.gson.annotations.SerializedName;

public class PlayTextInfo {
    @SerializedName("oid")
    public String oid;
    @SerializedName("playtxt")
    public String playTxt;
    @SerializedName("type")
    public int type;
}
