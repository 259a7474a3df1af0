/*
 * Gson model for one order's detail: ids, status, fees as text, pickup and drop-off names and
 * addresses, passenger data and pay state. It also holds contact controls and nested blocks such
 * as ban, extra and evaluation info. Its logic is limited to isPaid, the IM check in
 * TripEndContactBtnControlInfo, and getStartName/getEndName, which fall back from POI name to
 * address. toString prints every field.
 */
package com.didi.sdk.business.order_serving.tripend.pojo;

import android.text.TextUtils;

import com.didi.sdk.business.api.IMServiceProvider;
import com.didi.sdk.business.order_serving.serving.model.Tag;
import com.didi.sdk.business.order_serving.tripend.component.evaluate.model.EvaluateInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetail implements Serializable {

    @SerializedName("oid")
    public String oid;


    /**
     * travel_id is parsed as a String in this model.
     */
    @SerializedName("travel_id")
    public String travel_id;

    /**
     * The JSON key order_status maps to the field status.
     */
    @SerializedName("order_status")
    public int status;

    @SerializedName("total_fee")
    public String totalFee;

    /**
     * 是否已支付
     */
    @SerializedName("is_pay")
    public int isPay;

    @SerializedName("sid")
    public int sid;

    /**
     * area is an int here, unlike the String area in NTripInfoResponse.OrderDetail.
     */
    @SerializedName("area")
    public int area;

    @SerializedName("departure_time")
    public String departureTime;

    /**
     * The from and to keys hold POI names, and from_addr and to_addr hold addresses; getStartName
     * and getEndName choose between them.
     */
    @SerializedName("from")
    public String startPOIName;

    @SerializedName("from_addr")
    public String startPOIAddress;

    @SerializedName("to")
    public String endPOIName;

    @SerializedName("to_addr")
    public String endPOIAddress;

    @SerializedName("avatar_nick")
    public String nickname;

    @SerializedName("avatar_url")
    public String passengerAvatarUrl;

    @SerializedName("pay_type_txt")
    public String payTypeTxt;

    @SerializedName("pay_type_notice")
    public String payTypeNotice;

    @SerializedName("paid_fee_txt")
    public String paidFeeTxt; // 支付价格

    @SerializedName("thank_fee")
    public String thankFee;

    @SerializedName("thank_fee_image")
    public String thankFeeImage;

    @SerializedName("thank_fee_title")
    public String thankFeeTitle;

    @SerializedName("thank_fee_text")
    public String thankFeeText;

    @SerializedName("archives_text")
    public String archivesText;

    @SerializedName("archives_url")
    public String archivesUrl;

    /**
     * Starts as an empty list because Gson builds this class through its default constructor, so a
     * missing key leaves the list empty. An explicit JSON null still sets it to null, and the
     * elements are untyped Objects.
     */
    @SerializedName("fee_detail")
    public List<Object> fee_detail = new ArrayList<>();

    @SerializedName("actual_pay_fee")
    public ActualPayFee actualPayFee;

    @SerializedName("ride_details")
    public List<String> rideDetails;

    @SerializedName("ban_info")
    public BanInfo banInfo;

    @SerializedName("loss_remand")
    public int mLossRemand;

    @SerializedName("extra_info")
    public ExtraInfo extraInfo;

    @SerializedName("related_order_link")
    public RelatedOrderInfo relatedOrderInfo;

    @SerializedName("murky_tip")
    public String mMurkyTip;

    //途经点
    @SerializedName("stopover_point")
    public String mExtraStop;

    @SerializedName("top_text_box")
    public String mTopTextBox;

    @SerializedName("top_text_box_url")
    public String mTopTextBoxUrl;

    @SerializedName("tag_info")
    public ArrayList<Tag> tagInfo;

    /**
     * im_control uses the subclass that adds is_im_input, while phone_control uses the base
     * ContactBtnControlInfo, so only the IM control offers isImEnabled.
     */
    @SerializedName("im_control")
    public TripEndContactBtnControlInfo imControlInfo;

    @SerializedName("im_key")
    public String imSecretKey;

    @SerializedName("phone_control")
    public IMServiceProvider.ContactBtnControlInfo phoneControlInfo;

    /**
     * The JSON key is camelCase drvBindData, unlike the snake_case keys around it.
     */
    @SerializedName("drvBindData")
    public String mDrvBindData;

    @SerializedName("phone")
    public String mPhone;
    @SerializedName("business_id")
    public int businessId;

    @SerializedName("im_driver_head_url")
    public String driverAvatarUrl;

    @SerializedName("passenger_id")
    public long passengerId;

    @SerializedName("evaluate_info")
    public EvaluateInfo evaluateInfo;

    /**
     * Only exactly 1 counts as paid. Zero, a missing key (Gson default 0) or any other value such
     * as 2 reads as unpaid.
     */
    public boolean isPaid() {
        return isPay == 1;
    }

    /**
     * Adds is_im_input to the inherited contact control; toString also prints the showType and
     * interceptMsg fields inherited from the base class.
     */
    public static class TripEndContactBtnControlInfo extends IMServiceProvider.ContactBtnControlInfo {
        @SerializedName("is_im_input")
        public int imEnable;
        /**
         * Only exactly 1 enables IM input; a missing key leaves 0, which means disabled.
         */
        public boolean isImEnabled() {
            return imEnable == 1;
        }
        @Override
        public String toString() {
            return "TripEndContactBtnControlInfo{"
                    + "imEnable=" + imEnable
                    + ", showType=" + showType
                    + ", interceptMsg='" + interceptMsg + '\''
                    + '}';
        }
    }

    public String getStartName() {
        // Falls back to the address when the name is null or empty per TextUtils.isEmpty; a name
        // of only spaces is not empty and is returned as is. With name "" and address "Main St 5"
        // the result is "Main St 5"; if both are empty, the empty address is returned.
        return !TextUtils.isEmpty(startPOIName) ? startPOIName : startPOIAddress;
    }

    public String getEndName() {
        // Same fallback as getStartName, applied to the drop-off name and address.
        return !TextUtils.isEmpty(endPOIName) ? endPOIName : endPOIAddress;
    }

    @Override
    public String toString() {
        return "OrderDetail{" +
                "oid='" + oid + '\'' +
                ", travel_id='" + travel_id + '\'' +
                ", status=" + status +
                ", totalFee='" + totalFee + '\'' +
                ", isPay=" + isPay +
                ", sid=" + sid +
                ", area=" + area +
                ", departureTime='" + departureTime + '\'' +
                ", startPOIName='" + startPOIName + '\'' +
                ", startPOIAddress='" + startPOIAddress + '\'' +
                ", endPOIName='" + endPOIName + '\'' +
                ", endPOIAddress='" + endPOIAddress + '\'' +
                ", nickname='" + nickname + '\'' +
                ", passengerAvatarUrl='" + passengerAvatarUrl + '\'' +
                ", payTypeTxt='" + payTypeTxt + '\'' +
                ", payTypeNotice='" + payTypeNotice + '\'' +
                ", paidFeeTxt='" + paidFeeTxt + '\'' +
                ", thankFee='" + thankFee + '\'' +
                ", thankFeeImage='" + thankFeeImage + '\'' +
                ", thankFeeTitle='" + thankFeeTitle + '\'' +
                ", thankFeeText='" + thankFeeText + '\'' +
                ", archivesText='" + archivesText + '\'' +
                ", archivesUrl='" + archivesUrl + '\'' +
                ", fee_detail=" + fee_detail +
                ", actualPayFee=" + actualPayFee +
                ", rideDetails=" + rideDetails +
                ", banInfo=" + banInfo +
                ", mLossRemand=" + mLossRemand +
                ", extraInfo=" + extraInfo +
                ", relatedOrderInfo=" + relatedOrderInfo +
                ", mMurkyTip='" + mMurkyTip + '\'' +
                ", mExtraStop='" + mExtraStop + '\'' +
                ", mTopTextBox='" + mTopTextBox + '\'' +
                ", mTopTextBoxUrl='" + mTopTextBoxUrl + '\'' +
                ", tagInfo=" + tagInfo +
                ", imControlInfo=" + imControlInfo +
                ", imSecretKey='" + imSecretKey + '\'' +
                ", phoneControlInfo=" + phoneControlInfo +
                ", mDrvBindData='" + mDrvBindData + '\'' +
                ", mPhone='" + mPhone + '\'' +
                ", businessId=" + businessId +
                ", driverAvatarUrl='" + driverAvatarUrl + '\'' +
                ", passengerId=" + passengerId +
                ", evaluateInfo=" + evaluateInfo +
                '}';
    }
}
