/*
 * Gson model of the server's reply about cancelling a booked order. It carries the order id,
 * whether payment is needed, display texts, a rule link and optional payment parameters.
 */
package com.didi.sdk.business.order_serving.cancel.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NCancelBookOrder implements Serializable {

    /**
     * Being a non-static inner class, each PayParams keeps a reference to its enclosing
     * NCancelBookOrder, and Java serialization writes that object along with it.
     */
    public class PayParams implements Serializable {
        //支付时参数
        public String outTradeId;
        public int source;
    }

    //订单ID
    @SerializedName("oid")
    public String oid;

    //预约单取消是否需支付
    @SerializedName("need_pay")
    public int needPay;

    //订单类型
    @SerializedName("order_type")
    public int orderType;

    //内容文案
    @SerializedName("content")
    public String contentText;

    //可以取消状态文案
    @SerializedName("can_cancel_tip")
    public String canCancelTip;

    //预约单取消规则说明链接
    @SerializedName("rule_url")
    public String ruleUrl;

    //预约单取消规则说明文案
    @SerializedName("rule_txt")
    public String ruleText;

    //图标链接
    @SerializedName("icon_url")
    public String iconUrl;

    //第一行文案
    @SerializedName("first_txt")
    public String firstTvText;

    //第二行文案
    @SerializedName("second_txt")
    public String secondTvText;

    //标题文案
    @SerializedName("title_txt")
    public String titleText;

    //支付时参数
    @SerializedName("pay_params")
    public PayParams payParams;

}
