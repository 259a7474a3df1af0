/*
 * Gson model of one order on the trip-end page. It extends OrderDetail with passenger count, start
 * time, currency, a fee-page URL, cancel-dialog content, per-order bonuses and an integer type.
 * isTypeOne reads that type field.
 */
package com.zenvinia.driver.pages.orderflow.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TripEndOrderDetail extends OrderDetail {

    /**
     * Cancel-dialog content: rule link and text, title, tip, body and two CancelButton entries.
     */
    public class CancelInfo implements Serializable {
        @SerializedName("rule_url")
        public String ruleUrl;

        @SerializedName("title_text")
        public String titleTxt;

        @SerializedName("rule_text")
        public String ruleText;

        @SerializedName("tip")
        public String tip;

        @SerializedName("content")
        public String content;

        @SerializedName("first_button")
        public CancelButton firstButton;

        @SerializedName("second_button")
        public CancelButton secondButton;
    }

    @SerializedName("passenger_count")
    public String passengerCount;

    @SerializedName("start_time")
    public String startTime;

    /**
     * The JSON key "currency_symbol" fills the field named priceUnit.
     */
    @SerializedName("currency_symbol")
    public String priceUnit;

    @SerializedName("order_fee_url")
    public String orderFeeUrl;

    // 取消单信息
    @SerializedName("cancel_info")
    public CancelInfo cancelInfo;

    /**
     * Defaults to 0 when the key is absent, so isTypeOne then returns false.
     */
    @SerializedName("type")
    public int type;

    // 奖励
    @SerializedName("extra_income_info")
    public List<BonusInfo> bonusInfos;

    /**
     * True only when type equals exactly 1.
     */
    public boolean isTypeOne() {
        return type == 1;
    }
}
