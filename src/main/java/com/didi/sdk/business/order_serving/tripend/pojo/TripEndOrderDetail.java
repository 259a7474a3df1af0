/*
 * Describes one order at trip end and exposes it to the IM and contact services. It extends
 * OrderDetail, which supplies most fields such as oid, status, mPhone and imSecretKey, and adds
 * passenger count, marks, type, start time, currency, fee page, bonuses and cancel info. Most
 * interface getters return one field as is; isPaid compares isPay with 1, getDriverId asks
 * AppInfoService, getImSecretKey checks IM control first, and getArea converts area to text.
 * toString hides secret values when logging.
 */
package com.didi.sdk.business.order_serving.tripend.pojo;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.IMServiceProvider;
import com.didi.sdk.business.api.OrderContactService;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One object serves both IMServiceProvider.IMOrderInfo and OrderContactService.OrderContactInfo,
 * so a change to any field here shows up in both services.
 */
public class TripEndOrderDetail extends OrderDetail implements IMServiceProvider.IMOrderInfo, OrderContactService.OrderContactInfo {

    @Override
    public String getDriverBindData() {
        // Returns the bind data unmasked; the masking lives in toString alone.
        return mDrvBindData;
    }

    @Override
    public String getPhone() {
        return mPhone;
    }

    @Override
    public boolean isPaid() {
        // An isPay of exactly 1 counts as paid; 0, 2 and negative values all give false.
        return isPay == 1;
    }

    @Override
    public String getOrderId() {
        return oid;
    }

    @Override
    public int getOrderType() {
        // Returns the type field declared in this class, the same one isTypeOne tests.
        return type;
    }

    @Override
    public int getOrderStatus() {
        return status;
    }

    @Override
    public int getSid() {
        return sid;
    }

    @Override
    public int getBusinessId() {
        return businessId;
    }

    @Override
    public String getDriverId() {
        // Ignores the order's own data and reads the driver id from the AppInfoService singleton;
        // concatenating with "" yields its string form, so an id of 12345 becomes "12345".
        return AppInfoService.getInstance().getDriverId() + "";
    }

    @Override
    public String getDriverAvatarUrl() {
        return driverAvatarUrl;
    }

    @Override
    public long getPassengerId() {
        return passengerId;
    }

    @Override
    public String getPassengerNickname() {
        return nickname;
    }

    @Override
    public String getPassengerAvatarUrl() {
        return passengerAvatarUrl;
    }

    /**
     * IM 可用时才返回密钥
     */
    @Override
    public String getImSecretKey() {
        // A null imControlInfo, or one reporting IM disabled, gives null even when imSecretKey is
        // set, so IM callers must accept null.
        return (imControlInfo != null && imControlInfo.isImEnabled()) ? imSecretKey : null;
    }

    @Override
    public String getArea() {
        // Turns area into text by concatenation, so an area of 1 gives "1".
        return area + "";
    }

    /**
     * No-argument constructor for Gson, which then fills the annotated fields here and those
     * inherited from OrderDetail.
     */
    public TripEndOrderDetail() {
    }

    /**
     * 乘车人数
     */
    @SerializedName("passenger_count")
    public String passengerCount;

    /***标记信息**/
    @SerializedName("mark_info")
    public MarkInfo markInfo;

    /***订单类型**/
    @SerializedName("type")
    public int type;

    /***订单起始时间**/
    @SerializedName("start_time")
    public String startTime;

    /**
     * 货币符号
     */
    @SerializedName(value = "currency_symbol")
    public String priceUnit;

    /** The fee detail page (H5), opened from the price card. */
    @SerializedName("order_fee_url")
    public String orderFeeUrl;

    /**
     * 额外补贴信息
     */
    @SerializedName("extra_income_info")
    public List<TripEndBonusInfo> bonusInfos;

    /**
     * This masks the values of imSecretKey, mPhone and mDrvBindData, showing only whether each
     * is set. It leaves out passengerCount, markInfo, type, startTime, priceUnit and
     * cancelInfo.
     */
    @Override
    public String toString() {
        // Masking tests only for null, so an empty-string imSecretKey, mPhone or mDrvBindData
        // still prints '***'.
        return "TripEndOrderDetail{" +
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
                ", imSecretKey=" + (imSecretKey == null ? "null" : "'***'") +
                ", phoneControlInfo=" + phoneControlInfo +
                ", mDrvBindData=" + (mDrvBindData == null ? "null" : "'***'") +
                ", mPhone=" + (mPhone == null ? "null" : "'***'") +
                ", businessId=" + businessId +
                ", driverAvatarUrl='" + driverAvatarUrl + '\'' +
                ", passengerId=" + passengerId +
                ", evaluateInfo=" + evaluateInfo +
                ", bonusInfos=" + bonusInfos +
                '}';
    }

    /**
     * True only when type is 1; JSON without the type key leaves type at 0, so this then returns
     * false.
     */
    public boolean isTypeOne() {
        return type == 1;
    }

    /**
     * Non-static inner class, so each MarkInfo holds a hidden reference to its TripEndOrderDetail,
     * and outside code creates one with order.new MarkInfo().
     */
    public class MarkInfo implements Serializable {
        /**
         * mark_image_url : 标记图地址
         */
        @SerializedName("mark_image_url")
        public String markImageUrl;

        @Override
        public String toString() {
            return "MarkInfo{" +
                    "markImageUrl='" + markImageUrl + '\'' +
                    '}';
        }
    }

    /**
     * Declared after the methods, yet Gson fills it from cancel_info in the same pass as the
     * fields above.
     */
    @SerializedName("cancel_info")
    public CancelInfo cancelInfo;

    /**
     * Non-static inner class like MarkInfo. It reuses ClearDestButton for its two buttons, and
     * content keeps any '|' separated title and body as one unsplit string for the reader to
     * divide.
     */
    public class CancelInfo implements Serializable {
        /**
         * titleTxt : 标题
         */
        @SerializedName("title_text")
        public String titleTxt;
        /**
         * content : 内容，允许| 分隔，| 前为标题，  | 后为内容
         */
        @SerializedName("content")
        public String content;
        /**
         * ruleText : 链接文案
         */
        @SerializedName("rule_text")
        public String ruleText;
        /**
         * ruleUrl : 链接url
         */
        @SerializedName("rule_url")
        public String ruleUrl;
        /**
         * firstButton : 取消按钮
         */
        @SerializedName("first_button")
        public ClearDestButton firstButton;
        /**
         * secondButton : 接受按钮
         */
        @SerializedName("second_button")
        public ClearDestButton secondButton;
        /**
         * tip : 底部打点文案
         */
        @SerializedName("tip")
        public String tip;

        @Override
        public String toString() {
            // The two buttons print through Object's toString, since ClearDestButton defines none,
            // so only their class name and hash appear.
            return "CancelInfo{" +
                    "titleTxt='" + titleTxt + '\'' +
                    ", content='" + content + '\'' +
                    ", ruleText='" + ruleText + '\'' +
                    ", ruleUrl='" + ruleUrl + '\'' +
                    ", firstButton=" + firstButton +
                    ", secondButton=" + secondButton +
                    ", tip='" + tip + '\'' +
                    '}';
        }
    }
}
