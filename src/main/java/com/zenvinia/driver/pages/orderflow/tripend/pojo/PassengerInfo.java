/*
 * Holds the passenger as seen at trip end: avatar, nickname, phone, start and end points, order
 * id, rating state and score, ban info, thank-fee texts and a tip string. All of it is parsed by
 * Gson from the keys shown.
 */
package com.zenvinia.driver.pages.orderflow.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PassengerInfo implements Serializable {

    /**
     * A boolean, so Gson expects a JSON boolean here, while isComment below is an int flag.
     */
    @SerializedName("need_not_rating")
    public boolean  needNotRating;

    @SerializedName("avatar_url")
    public String   avatar;

    @SerializedName("phone")
    public String   phone;

    @SerializedName("from_addr")
    public String   fromAddress;

    @SerializedName("from")
    public String   from;

    @SerializedName("to_addr")
    public String   toAddress;

    @SerializedName("to")
    public String   to;

    @SerializedName("avatar_nick")
    public String   nick;

    @SerializedName("oid")
    public String   oid;

    @SerializedName("is_comment")
    public int      isComment;

    /**
     * A double, so fractional star scores are kept.
     */
    @SerializedName("comment_star")
    public double   score;

    /**
     * The same BanInfo type as in OrderDetail, including its cached confirm dialog.
     */
    @SerializedName("ban_info")
    public BanInfo  banInfo;

    @SerializedName("thank_fee")
    public String     thankFee;

    @SerializedName("thank_fee_title")
    public String     thankFeeTitle;

    @SerializedName("thank_fee_image")
    public String     thankFeeImage;

    @SerializedName("thank_fee_text")
    public String     thankFeeText;

    @SerializedName("murky_tip")
    public String   mMurkyTip;
}
