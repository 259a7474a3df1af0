package com.kf.universal.pay.sdk.method.model;

import java.io.Serializable;

/**
 * The prepay reply: what the chosen channel needs to pay. resultType: 1 pay now, 2 and 4 paid
 * already, 5 trade closed. payString is the channel's own pay order (WeChat's prepay).
 */
public class PrepayInfo implements Serializable {
    public int resultType;
    public int channelId;
    public String outTradeId;
    public String payString;
    public MonthPayModel monthPayParams;
}
