/*
 * Carries the cancel reply: a toast, detail-page and forbidden flags, the trip endpoints, the next
 * state, and an action with its reason.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

public class NOrderCancelResponse extends BaseNetResponse {

    @SerializedName("toast_text")
    public String toast_text;

    /**
     * These int flags read 0 when their keys are missing, the same as an explicit 0.
     */
    @SerializedName("show_detail_page")
    public int show_detail_page;

    @SerializedName("dest")
    public String dest;

    @SerializedName("travel_id")
    public String travel_id;

    @SerializedName("starting")
    public String starting;

    @SerializedName("next_state")
    public int next_state;

    @SerializedName("forbidden")
    public int forbidden;

    @SerializedName("action")
    public String action;

    @SerializedName("reason")
    public String reason;


}
