/*
 * Gson model of the trip-end page response. It maps snake_case JSON keys onto public fields,
 * several of them under different names. The page carries one order in orderDetail and a list in
 * orders, both typed as TripEndOrderDetail. Trip totals live in the nested TripInfo, and the
 * remaining fields hold optional blocks such as bonuses, overtime, service control and pre-close
 * rating prompts.
 */
package com.zenvinia.driver.pages.orderflow.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TripEndDetail {

    /**
     * Trip summary under "travel_info", with the title, unit, total fee and tag list.
     */
    public class TripInfo implements Serializable {
        @SerializedName("title")
        public String title;

        @SerializedName("unit")
        public String unit;

        /**
         * A primitive double, so a missing "total_fee" key leaves 0.0 rather than null.
         */
        @SerializedName("total_fee")
        public double totalFee;

        @SerializedName("tag_info")
        public ArrayList<OrderDetail.TagInfo> tagInfo;
    }

    @SerializedName("page_title")
    public String pageTitle;

    /**
     * A single order object; "order_list" below carries several orders of the same type.
     */
    @SerializedName("order_detail")
    public TripEndOrderDetail orderDetail;

    @SerializedName("order_list")
    public List<TripEndOrderDetail> orders;

    /**
     * The JSON key "travel_info" fills the field named tripInfo.
     */
    @SerializedName("travel_info")
    public TripInfo tripInfo;

    // 订单转移
    @SerializedName("order_transfer")
    public RedPacket redPacket;
    // 奖励
    @SerializedName("extra_income_info")
    public List<BonusInfo> bonusInfos;

    /**
     * 加时超时
     */
    @SerializedName("overtime_info")
    public OvertimeInfo overtimeInfo;

    /**
     * 加时详情
     */
    @SerializedName("detail_popup_info")
    public OvertimePopupInfo overtimePopupInfo;

    /**
     * 客服详情
     */
    @SerializedName("customer_service_detail")
    public CustomerServiceDetail mCustomerServiceDetail;

    // 服务管控信息
    @SerializedName("service_control_detail")
    public ServiceControlDetail controlDetail;

    // 隐私保护信息
    @SerializedName("soter_detail")
    public SoterDetail soterDetail;

    //结单前星级评价
    @SerializedName("comment_star")
    public RatingDefaultStyleInfo comment_star;

    //结单前问卷调查
    @SerializedName("comment_question")
    public RatingQaStyleInfo comment_question;

    /**
     * The JSON key "prompt_contents" fills the field named clearDestInfo.
     */
    @SerializedName("prompt_contents")
    public PromptInfo clearDestInfo;
}
