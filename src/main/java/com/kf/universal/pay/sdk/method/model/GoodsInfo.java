package com.kf.universal.pay.sdk.method.model;

import java.io.Serializable;

/** A goods card offered on the checkout (type 1 save card, 7 member card) and its trade. */
public class GoodsInfo implements Serializable {
    public int type;
    public String outTradeId;
    public String goodsId;
    public int selected;
    public String title;
    public String priceTitle;
    public String goodsName;
    public String goodsDesc;
    public String goodsIcon;
    public String goodsUrl;
    public String price;
    public String originPrice;
}
