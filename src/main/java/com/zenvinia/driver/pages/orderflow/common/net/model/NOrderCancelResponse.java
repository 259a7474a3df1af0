/*
 * Gson model for the cancel-order answer. It tells the client whether to show a toast, whether the
 * cancel button stays enabled, which start and destination text and detail panel to show, why a
 * cancel failed, which action was taken and the next state to enter.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Int flags default to 0 when absent, which per the field comments means a clickable button and no
 * detail panel; String fields stay null.
 */
public class NOrderCancelResponse extends BaseNetResponse {
    /**
     * toast text，为空表示不用弹toast
     */

    @SerializedName("toast_text")
    public String toast_text;


    /**
     * forbidden，0表示放弃按钮可点击，1表示放弃按钮disable
     */
    @SerializedName("forbidden")
    public int forbidden;


    /**
     * dest，目的地
     */
    @SerializedName("dest")
    public String dest;

    /**
     * starting，出发地
     */
    @SerializedName("starting")
    public String starting;

    /**
     * show_detail_page，是否显示行程信息面板，0-不显示 1-显示
     */
    @SerializedName("show_detail_page")
    public int show_detail_page;

    /**
     * reason，放弃失败的原因
     */
    @SerializedName("reason")
    public String reason;

    /**
     * action，action_cancel-放弃
     */
    @SerializedName("action")
    public String action;

    /**
     * 服务器下发的下一状态
     */
    @SerializedName("next_state")
    public int next_state;

    /**
     * 行程ID
     */
    @SerializedName("travel_id")
    public String travel_id;
}
