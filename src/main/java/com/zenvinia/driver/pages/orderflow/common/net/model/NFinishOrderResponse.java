/*
 * Gson model for the finish-order response that ITripEndCallback.onTripEndSuccess receives. It
 * inherits the -1 default status from NOrderBaseResponse and adds an intercept H5 link, intercept
 * page styling and a reminder window.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.widgets.dialog.normal.KfDialogInfo;

import java.io.Serializable;

/**
 * The JSON key url is read into intercept_url, and intercept_page_info is read into
 * intercept_page.
 */
public class NFinishOrderResponse extends NOrderBaseResponse {

    /**
     * 拦截H5 Url
     */
    @SerializedName("url")
    public String intercept_url;

    // 拦截页面 样式定制
    @SerializedName("intercept_page_info")
    public KfDialogInfo intercept_page;


    /**
     * 弹窗信息
     */
    @SerializedName("remind_window")
    public RemindWindowInfo remind_window;

    /**
     * Each text field stays null when its key is missing.
     */
    public static class RemindWindowInfo implements Serializable {

        /**
         * 标题
         */
        @SerializedName("title")
        public String title;

        /**
         * 文案
         */
        @SerializedName("text")
        public String text;

        /**
         * 按钮文案
         */
        @SerializedName("button_name")
        public String button_name;
    }
}
