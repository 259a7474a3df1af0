/*
 * Gson model for the end-charge bill. It holds the main and sub text, the total title and amount,
 * a confirm tip, a tips block with an image and lines, a fee breakdown list and an optional
 * intercept page. hasInterceptPage decides whether that page applies, and the nested types are
 * Serializable.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.widgets.dialog.normal.KfDialogInfo;

import java.io.Serializable;
import java.util.List;

public class NOrderEndChargeResponse extends BaseNetResponse implements Serializable {

    /**
     * 账单主文案
     */
    @SerializedName("bill_txt")
    public String bill_txt;
    /**
     * 账单副文案
     */
    @SerializedName("sub_tips")
    public String sub_tips;
    /**
     * TOTAL Title
     */
    @SerializedName("fee_title")
    public String fee_title;
    /**
     * TOTAL 费用
     */
    @SerializedName("fee_txt")
    public String fee_txt;
    /**
     * 确认费用提示语
     */
    @SerializedName("confirm_tips")
    public String payTips;

    /**
     * Like fee_txt, total_fee is a String and is not parsed into a number here.
     */
    @SerializedName("total_fee")
    public String total_fee;

    /**
     * The JSON key tips fills bill_tips.
     */
    @SerializedName("tips")
    public BillTips bill_tips;
    /**
     * 账单费用明细
     */
    @SerializedName("bill_info")
    public List<OrderFeeInfo> bill_info;

    // 拦截页面 样式定制
    @SerializedName("intercept_page")
    public KfDialogInfo interceptPageInfo;

    /**
     * One fee row of the breakdown; fee_type is 0 when its key is missing.
     */
    public static class OrderFeeInfo implements Serializable {

        @SerializedName("fee_label")
        public String fee_label;

        @SerializedName("fee_key")
        public String fee_key;

        @SerializedName("fee_value")
        public String fee_value;

        @SerializedName("fee_type")
        public int fee_type;
    }

    /**
     * tips_txt is a list, so a tip can span several lines; it stays null when absent.
     */
    public static class BillTips implements Serializable {
        @SerializedName("tips_img")
        public String tips_img;
        @SerializedName("tips_title")
        public String tips_title;
        @SerializedName("tips_txt")
        public List<String> tips_txt;
    }

    /**
     * 是否有拦截页
     */
    public boolean hasInterceptPage() {
        // Uses the same rule as NOrderArrivedResponse: true when interceptPageInfo is non-null and
        // StringUtil.a returns false for its title or its content.
        return interceptPageInfo != null && (!StringUtil.a(interceptPageInfo.title)
                || !StringUtil.a(interceptPageInfo.content));
    }
}
