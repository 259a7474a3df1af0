/*
 * Holds the trip-end order detail parsed by Gson: status and ids, start, end and stopover points,
 * passenger nickname and avatar, fee, payment and thank-fee texts, evaluation, contact controls,
 * tags, ban info, related order link and archive link. The logic is limited to two kinds of
 * helper. One reads isPay as a paid flag, and the other picks a display name for each endpoint,
 * preferring the POI name over the address. TagInfo is the entry type of the tag list.
 */
package com.zenvinia.driver.pages.orderflow.tripend.pojo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.orderserving.model.NOrderInfo;
import com.zenvinia.driver.pages.tripend.component.evaluate.model.EvaluateInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetail implements Serializable {

    /**
     * Only the value 1 counts as paid; 0, any other number, or a missing key (int default 0) gives
     * false.
     */
    public boolean isPaid() {
        return isPay == 1;//1标识已支付
    }

    @SerializedName("order_status")
    public int        status;

    @SerializedName("sid")
    public int        sid;

    @SerializedName("oid")
    public String     oid;

    @SerializedName("from_addr")
    public String     startPOIAddress;

    @SerializedName("from")
    public String     startPOIName;

    @SerializedName("to_addr")
    public String     endPOIAddress;

    @SerializedName("to")
    public String     endPOIName;

    @SerializedName("stopover_point")
    public String mExtraStop;

    @SerializedName("top_text_box")
    public String     mTopTextBox;
    @SerializedName("top_text_box_url")
    public String     mTopTextBoxUrl;

    @SerializedName("avatar_url")
    public String     avata;

    @SerializedName("ride_details")
    public List<String> rideDetails;

    @SerializedName("drvBindData")
    public String mDrvBindData;

    /**
     * Starts as an empty list, so a response without fee_detail leaves it non-null; an explicit
     * JSON null can still replace it, and entries stay untyped Objects.
     */
    @SerializedName("fee_detail")
    public List<Object> fee_detail = new ArrayList<>();

    @SerializedName("avatar_nick")
    public String     nickname;

    @SerializedName("phone")
    public String mPhone;

    @SerializedName("paid_fee_txt")
    public String     paidFeeTxt;

    @SerializedName("thank_fee")
    public String     thankFee;

    @SerializedName("thank_fee_title")
    public String     thankFeeTitle;

    @SerializedName("thank_fee_image")
    public String     thankFeeImage;

    @SerializedName("thank_fee_text")
    public String     thankFeeText;

    /**
     * A long, so passenger ids beyond the int range still parse.
     */
    @SerializedName("passenger_id")
    public long passengerId;

    @SerializedName("business_id")
    public int        businessId;

    @SerializedName("pay_type_txt")
    public     String                   payTypeTxt;
    @SerializedName("pay_type_notice")
    public     String                   payTypeNotice;
    @SerializedName("is_pay")
    public     int                      isPay;
    @SerializedName("total_fee")
    public     String                   totalFee;
    @SerializedName("actual_pay_fee")
    public     ActualPayFee             actualPayFee;
    @SerializedName("evaluate_info")
    public     EvaluateInfo             evaluateInfo;
    /**
     * The im and phone controls share the ContactBtnControlInfo type from NOrderInfo.
     */
    @SerializedName("im_control")
    public     NOrderInfo.ContactBtnControlInfo imControlInfo;
    @SerializedName("phone_control")
    public     NOrderInfo.ContactBtnControlInfo phoneControlInfo;
    @SerializedName("departure_time")
    public     String     departureTime;
    @SerializedName("extra_info")
    public     ExtraInfo  extraInfo;

    @SerializedName("area")
    public     int        area;

    @SerializedName("murky_tip")
    public String mMurkyTip;

    @SerializedName("loss_remand")
    public int mLossRemand;

    /**
     * Declared as ArrayList, so Gson builds an ArrayList of TagInfo entries.
     */
    @SerializedName("tag_info")
    public ArrayList<OrderDetail.TagInfo> tagInfo;
    @SerializedName("ban_info")
    public BanInfo banInfo;

    @SerializedName("travel_id")
    public String travel_id;

    @SerializedName("related_order_link")
    public RelatedOrderInfo relatedOrderInfo;

    @SerializedName("archives_url")
    public String archivesUrl;

    @SerializedName("archives_text")
    public String archivesText;

    /**
     * Falls back to the address when the name is null or empty; for example, name "" and address
     * "X Road 1" gives "X Road 1", and if both are empty the address, possibly null, is returned.
     */
    public String getStartPOIDisplayName() {
        return !TextUtils.isEmpty(startPOIName) ? startPOIName : startPOIAddress;

    }

    /**
     * Same rule as the start point, applied to endPOIName and endPOIAddress.
     */
    public String getEndPOIDisplayName() {
        return !TextUtils.isEmpty(endPOIName) ? endPOIName : endPOIAddress;
    }

    /**
     * One tag: its text, a background color string and an icon URL, all kept as raw strings.
     */
    public static class TagInfo implements Serializable {
        @SerializedName("text")
        public String tagText;
        @SerializedName("background_color")
        public String tagBackgroundColor;
        @SerializedName("tag_icon_url")
        public String tagIconUrl;
    }
}
