/*
 * Models the finish-order reply. It inherits the status code from NOrderBaseResponse and adds a
 * reminder window, an intercept dialog and its link.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NFinishOrderResponse extends NOrderBaseResponse {

    public static class RemindWindowInfo implements Serializable {
        @SerializedName("title")
        public String title;

        @SerializedName("text")
        public String text;

        @SerializedName("button_name")
        public String button_name;
    }

    @SerializedName("is_pre_finish")
    public int isOrderPreFinished;

    @SerializedName("remind_window")
    public RemindWindowInfo remind_window;

    @SerializedName("intercept_page_info")
    public DialogServiceProvider.DialogInfo intercept_page;

    /**
     * Filled from the plain "url" key, not from a key named after the field.
     */
    @SerializedName("url")
    public String intercept_url;
}
