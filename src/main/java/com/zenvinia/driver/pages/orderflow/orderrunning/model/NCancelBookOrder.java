/*
 * Gson model for the data returned when a booked order is cancelled. It holds a need-pay flag with
 * payment parameters, several display texts, a rule link, an icon URL, an order type and the order
 * id.
 */
package com.zenvinia.driver.pages.orderflow.orderrunning.model;

import com.google.gson.annotations.SerializedName;
import com.kf.universal.open.param.UniversalPayParams;

import java.io.Serializable;

public class NCancelBookOrder implements Serializable {

    /**
     * Int read from "need_pay"; Gson leaves it 0 when the key is absent.
     */
    @SerializedName("need_pay")
    public int needPay;

    /**
     * Payment parameters passed in the universal pay SDK's own type; null when the response has no
     * "pay_params".
     */
    @SerializedName("pay_params")
    public UniversalPayParams payParams;

    @SerializedName("first_txt")
    public String firstTvText;

    @SerializedName("second_txt")
    public String secondTvText;

    @SerializedName("rule_txt")
    public String ruleText;

    @SerializedName("rule_url")
    public String ruleUrl;

    @SerializedName("title_txt")
    public String titleText;

    @SerializedName("content")
    public String contentText;

    /**
     * Int read from "order_type", defaulting to 0 when the key is missing.
     */
    @SerializedName("order_type")
    public int orderType;

    @SerializedName("icon_url")
    public String iconUrl;

    @SerializedName("oid")
    public String oid;
}
