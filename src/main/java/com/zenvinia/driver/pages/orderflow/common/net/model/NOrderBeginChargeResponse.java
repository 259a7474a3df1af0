/*
 * Gson model for the begin-charge response. On top of the base status it carries untyped route
 * entries, verification-code page text, an intercept page with its intercept_type, and per-order
 * status entries read from the singular key order into the orders list.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.widgets.dialog.normal.KfDialogInfo;

import java.util.List;

public class NOrderBeginChargeResponse extends NOrderBaseResponse {


    /**
     * 路线列表
     */
    @SerializedName("route_list")
    public List<Object> routeList;


    /**
     * 乘客校验码信息
     */
    @SerializedName("verify_page")
    public VerifyPageInfo codeVerifyInfo;


    /**
     * 拦截页信息
     */
    @SerializedName("intercept_page")
    public KfDialogInfo intercept_page;

    /**
     * Integer code kept as is; it is 0 when the key is missing.
     */
    @SerializedName("intercept_type")
    public int intercept_type;

    /**
     * 乘客数据
     */
    @SerializedName("order")
    public List<NOrdersStatus> orders;

    /**
     * Field names differ from their keys: sub_text goes to msg, content goes to title and title
     * goes to pageTitle. codeLength is 0 if verify_code_len is missing.
     */
    public static class VerifyPageInfo {

        /**
         * bottomtoast
         */
        @SerializedName("sub_text")
        public String msg;

        /**
         * 校验码提示文案
         */
        @SerializedName("content")
        public String title;

        /**
         * 页面标题
         */
        @SerializedName("title")
        public String pageTitle;

        /**
         * 校验码长度
         */
        @SerializedName("verify_code_len")
        public int codeLength;

        /**
         * 播报文本
         */
        @SerializedName("broadcast_text")
        public String tts;
    }
}
