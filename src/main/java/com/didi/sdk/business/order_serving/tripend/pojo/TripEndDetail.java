/*
 * Models the whole trip-end response that Gson fills: page title, an order list, a main order in
 * TripEndOrderDetail form, and modules for trip fees, service rules, ratings, face check, support,
 * prompts, transfers, overtime notices and bonuses. Each module is its own type and stays null
 * when its key is missing, so a screen can show just the modules present.
 */
package com.didi.sdk.business.order_serving.tripend.pojo;

import com.didi.sdk.business.order_serving.serving.model.Tag;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TripEndDetail {

    /**
     * Explicit no-argument constructor, which Gson calls before setting fields, so field defaults
     * hold for any key absent from the JSON.
     */
    public TripEndDetail() {
    }

    @SerializedName("page_title")
    public String pageTitle;

    /**
     * The Java name differs from its kf_serial_oid key, so search the JSON by the key.
     */
    @SerializedName("kf_serial_oid")
    public String serialOid;

    /**
     * Holds several TripEndOrderDetail objects while orderDetail below holds one; both share the
     * type, so the IM and contact getters work on either.
     */
    @SerializedName("order_list")
    public List<TripEndOrderDetail> orders;

    /**
     * 行程信息
     */
    @SerializedName("travel_info")
    public TripInfo tripInfo;

    /**
     * 行程详细信息（类似详情页主单）
     */
    @SerializedName("order_detail")
    public TripEndOrderDetail orderDetail;

    /**
     * service_control_detail : 行程控制模块数据
     */
    @SerializedName("service_control_detail")
    public ServiceControlDetail controlDetail;

    /**
     * comment_question : 行程评价模块数据
     */
    @SerializedName("comment_question")
    public RatingQaStyleInfo comment_question;

    /**
     * comment_star : 评价星级模块数据
     */
    @SerializedName("comment_star")
    public RatingDefaultStyleInfo comment_star;

    /**
     * 活体探测
     */
    @SerializedName("soter_detail")
    public SoterDetail soterDetail;

    /**
     * 客服咨询
     * 待返回服务单
     */
    @SerializedName("customer_service_detail")
    public CustomerServiceDetail mCustomerServiceDetail;

    /**
     * 顺路单强弹
     */
    @SerializedName("prompt_contents")
    public ClearDestInfo clearDestInfo;

    /**
     * Filled from order_transfer rather than a key matching the field name, so search the JSON by
     * that key.
     */
    @SerializedName("order_transfer")
    public RedPacket redPacket;

    /**
     * 超时等待横条
     */
    @SerializedName("overtime_info")
    public OvertimeInfo overtimeInfo;

    /**
     * 超时等待弹窗
     */
    @SerializedName("detail_popup_info")
    public OvertimePopupInfo overtimePopupInfo;

    /**
     * 额外补贴信息
     */
    @SerializedName("extra_income_info")
    public List<TripEndBonusInfo> bonusInfos;

    /**
     * Non-static inner class: each instance keeps a hidden reference to a TripEndDetail, and code
     * outside needs outer.new TripInfo() to create one.
     */
    public class TripInfo implements Serializable {
        public TripInfo() {
        }

        /**
         * total_fee : 行程费用
         */
        @SerializedName("total_fee")
        public double totalFee;
        /**
         * title : 标题
         */
        @SerializedName("title")
        public String title;
        /**
         * unit : 单位
         */
        @SerializedName("unit")
        public String unit;

        /**
         * tag_info : 标签
         */
        @SerializedName("tag_info")
        public ArrayList<Tag> tagInfo;

        @Override
        public String toString() {
            return "TripInfo{" +
                    "totalFee=" + totalFee +
                    ", title='" + title + '\'' +
                    ", unit='" + unit + '\'' +
                    ", tagInfo=" + tagInfo +
                    '}';
        }
    }

    /**
     * Prints every mapped field except serialOid; nested modules print through their own toString.
     */
    @Override
    public String toString() {
        return "TripEndDetail{" +
                "pageTitle='" + pageTitle + '\'' +
                ", orders=" + orders +
                ", tripInfo=" + tripInfo +
                ", orderDetail=" + orderDetail +
                ", controlDetail=" + controlDetail +
                ", comment_question=" + comment_question +
                ", comment_star=" + comment_star +
                ", soterDetail=" + soterDetail +
                ", mCustomerServiceDetail=" + mCustomerServiceDetail +
                ", clearDestInfo=" + clearDestInfo +
                ", redPacket=" + redPacket +
                ", overtimeInfo=" + overtimeInfo +
                ", overtimePopupInfo=" + overtimePopupInfo +
                ", bonusInfos=" + bonusInfos +
                '}';
    }
}
