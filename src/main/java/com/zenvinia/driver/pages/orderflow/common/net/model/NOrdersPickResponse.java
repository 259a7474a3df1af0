/*
 * Gson model for the pick-orders response. It holds a departure time text, a timeout flag, a flag
 * for an unfinished station order, the list of NOrdersPickItem entries and an optional late-fee
 * tip.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NOrdersPickResponse extends BaseNetResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("departure_time_text")
    public String departure_time_text;

    @SerializedName("timeout")
    public boolean timeout;

    /**
     * No default list is set, so this stays null when "orders" is missing.
     */
    @SerializedName("orders")
    public List<NOrdersPickItem> orders;

    @SerializedName("unfinished_station_order")
    public boolean unfinished_station_order;

    /**
     * Filled from "late_fee_edu_msg". Inside it, the JSON "tip" maps to title and "result" maps to
     * msg.
     */
    @SerializedName("late_fee_edu_msg")
    public ConfirmTipsMsg mConfirmTipsMsgs;

    public static class ConfirmTipsMsg implements Serializable {
        @SerializedName("tip")
        public String title;

        @SerializedName("result")
        public String msg;
    }
}
