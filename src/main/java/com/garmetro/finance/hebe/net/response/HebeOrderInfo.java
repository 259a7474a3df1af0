/*
 * Gson model of a credit pay order with its id and amount, plus a nested Discount object with its
 * own id and amount; Gson leaves discount null when the reply has no such field.
 */
package com.garmetro.finance.hebe.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A credit pay order and the discount it may use. */
public class HebeOrderInfo implements Serializable {
    @SerializedName("orderId")
    public String orderId;
    @SerializedName("amount")
    public long amount;
    @SerializedName("discount")
    public Discount discount;

    public static class Discount implements Serializable {
        @SerializedName("id")
        public String id;
        @SerializedName("amount")
        public long amount;
    }
}
