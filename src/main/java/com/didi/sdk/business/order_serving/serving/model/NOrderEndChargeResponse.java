/*
 * Models the end-charge bill. It holds the title and text, flat fee lines, tips, a mark image, the
 * total and pay tips, tags, a split fee detail and an optional intercept dialog.
 * hasInterceptContent applies the same dialog check used by the arrival reply.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NOrderEndChargeResponse extends BaseNetResponse implements Serializable {

    public static class BillTips implements Serializable {
        @SerializedName("tips_title")
        public String tips_title;

        @SerializedName("tips_img")
        public String tips_img;

        @SerializedName("tips_txt")
        public List<String> tips_txt;
    }

    public static class MarkInfo implements Serializable {
        @SerializedName("mark_image_url")
        public String mark_image_url;
    }

    public static class OrderFeeInfo implements Serializable {

        @SerializedName("fee_key")
        public String fee_key;

        @SerializedName("fee_value")
        public String fee_value;

        @SerializedName("fee_label")
        public String fee_label;

        @SerializedName("fee_type")
        public int fee_type;
    }

    public static class OrderFeeDetail implements Serializable {

        /**
         * Holds one figure in a split fee block. feeValue is kept as text, so the type code
         * decides how to read it.
         */
        public static class FeeItem implements Serializable {

            @SerializedName("type")
            public int type; // 1:费用 2:里程 3：时长（单位秒）

            @SerializedName("fee_value")
            public String feeValue;

            @SerializedName("fee_desc")
            public String feeDesc;
        }

        @SerializedName("title")
        public String title;

        @SerializedName("tag_txt")
        public String tagTxt;

        @SerializedName("total_fee")
        public FeeItem totalFee;

        /**
         * Starts as Collections.emptyList(), which is immutable. It can be iterated freely, but
         * adding to it throws UnsupportedOperationException unless Gson has replaced it with a
         * parsed list.
         */
        @SerializedName("fee_list")
        public List<FeeItem> feeList = Collections.emptyList();
    }

    @SerializedName("fee_title")
    public String fee_title; // 费用标题

    @SerializedName("fee_txt")
    public String fee_txt; // 费用说明文字

    /**
     * These are the flat fee lines; the split blocks arrive separately in fee_detail.
     */
    @SerializedName("bill_info")
    public List<OrderFeeInfo> bill_info; // 费用明细

    @SerializedName("tips")
    public BillTips bill_tips;

    @SerializedName("mark_info")
    public MarkInfo mark_info;

    @SerializedName("bill_txt")
    public String bill_txt;

    @SerializedName("total_fee")
    public String total_fee;

    /**
     * Filled from the "confirm_tips" key.
     */
    @SerializedName("confirm_tips")
    public String payTips;

    @SerializedName("sub_tips")
    public String sub_tips;

    @SerializedName("tag_info")
    public ArrayList<Tag> tagInfo;

    //拆分后的费用详情
    @SerializedName("kflower_fee_detail")
    public List<OrderFeeDetail> fee_detail;

    @SerializedName("intercept_page")
    public DialogServiceProvider.DialogInfo interceptPageInfo;

    /**
     * A null dialog gives false without touching its fields. Otherwise the result is true when
     * isBlankText does not report the title or the content as blank.
     */
    public boolean hasInterceptContent() {
        return interceptPageInfo != null &&(!SpannableUtilsKt.isBlankText(interceptPageInfo.title)|| !SpannableUtilsKt.isBlankText(interceptPageInfo.content));
    }
}
