/*
 * Holds the pick-list reply: the orders, a timeout flag, an unfinished-station-order flag,
 * departure time text and a confirm tip.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NOrdersPickResponse extends BaseNetResponse implements Serializable {
    private static final long serialVersionUID = 1L;


    /**
     * The keys differ from the names: "tip" fills title and "result" fills msg.
     */
    public static class ConfirmTipsMsg implements Serializable {

        @SerializedName("tip")
        public String title;

        @SerializedName("result")
        public String msg;
    }

    @SerializedName("orders")
    public List<NOrdersPickItem> orders;

    @SerializedName("timeout")
    public boolean timeout;

    @SerializedName("unfinished_station_order")
    public boolean  unfinished_station_order;

    @SerializedName("departure_time_text")
    public String departure_time_text;

    /**
     * Filled from "late_fee_edu_msg"; null when that key is absent.
     */
    @SerializedName("late_fee_edu_msg")
    public ConfirmTipsMsg mConfirmTipsMsgs;

}
