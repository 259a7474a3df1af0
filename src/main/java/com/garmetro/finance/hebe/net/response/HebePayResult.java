package com.garmetro.finance.hebe.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The state of a credit payment: SUCCESS, FAIL, or PROCESSING while it runs. */
public class HebePayResult implements Serializable {
    @SerializedName("payResultEnum")
    private String payResultEnum;
    @SerializedName("orderId")
    private String orderId;

    public String getPayResultEnum() {
        return payResultEnum;
    }

    public String getOrderId() {
        return orderId;
    }
}
