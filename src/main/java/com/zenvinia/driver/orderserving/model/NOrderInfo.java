/*
 * Holds one order as Gson parses it from a JSON response, with each wire key mapped through
 * SerializedName. It also carries a LocalOrderData holder that has no wire key of its own and
 * stores values such as the recording info. The status helpers read mStatus and mOrderType to
 * answer the OrderControlItem questions. Identity is the order id alone: equals and hashCode both
 * use only mOrderId, so two instances with the same id match in sets and maps whatever their other
 * fields hold. syncLocalData lets a newly parsed copy take over the local holder of an older copy
 * with the same id.
 */
package com.zenvinia.driver.orderserving.model;

import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.pages.orderflow.ordercontrol.core.model.OrderControlItem;
import com.zenvinia.driver.util.StringUtil;

import java.io.Serializable;

public class NOrderInfo implements OrderControlItem, Serializable {
    @SerializedName("oid")
    public String mOrderId;
    @SerializedName("travel_id")
    public String mTravelId;
    @SerializedName("business_id")
    public int business_id;
    @SerializedName("sid")
    public int mSid = 0;
    @SerializedName("type")
    public int mOrderType;

    /**
     * Per-button settings for a contact button, read from the im_control and phone_control
     * objects.
     */
    public static class ContactBtnControlInfo implements Serializable {
        @SerializedName("show_type")
        public int showType;
        @SerializedName("msg")
        public String interceptMsg;

        public ContactBtnControlInfo(int showType) {
            this.showType = showType;
        }
    }

    @SerializedName("passenger_id")
    public long passenger_id;
    @SerializedName("is_pay")
    public int is_pay;
    @SerializedName("area")
    public String area;

    @SerializedName("is_callcar")
    public int mIsCallcar;
    @SerializedName("passenger_headpic")
    public String mPsgHeadUrl;
    @SerializedName("is_protect")
    public int isPhoneProteced = 0;
    @SerializedName("passenger_nickname")
    public String mPsgNickName;
    @SerializedName("phone")
    public String mPhone;
    @SerializedName("is_fastcar")
    public int mIsFastCar = 0;
    @SerializedName("autograb_title")
    public String autograb_title = "";
    @SerializedName("from_lat")
    public double mFromLat;
    @SerializedName("from_lng")
    public double mFromLng;
    @SerializedName("from_poi_id")
    public String mFromPoiId;
    @SerializedName("from")
    public String mFromName;
    @SerializedName("from_addr")
    public String mFromAddr;
    @SerializedName("to_lat")
    public double mToLat;
    @SerializedName("to_lng")
    public double mToLng;
    @SerializedName("to_poi_id")
    public String mToPoiId;
    @SerializedName("to")
    public String mToName;
    @SerializedName("to_addr")
    public String mToAddr;
    @SerializedName("total_fee")
    public double mTotalFee;
    @SerializedName("loss_remand")
    public int mLossRemand = 0;

    @SerializedName("setuptime")
    public long mStartTime;
    @SerializedName("status")
    public int mStatus;

    @SerializedName("caller_contact_rider_first")
    public int mCallerContactRiderFirst;
    @SerializedName("caller_phone")
    public String mCallerPhone;
    @SerializedName("im_key")
    public String imSecretKey;
    @SerializedName("wait_call_interval")
    public int mWaitCallInterval;
    @SerializedName("is_ignore_endcharge")
    public int mIsIgnoreEndCharge;

    /**
     * Created with the order so setRecordInfo and getRecordInfo have an object to use without a
     * null check of their own.
     */
    public LocalOrderData mLocalOrderData = new LocalOrderData();

    @SerializedName("drvBindData")
    public String mDrvBindData;
    @SerializedName("caller_drvBindData")
    public String mCallerDrvBindData;
    @SerializedName("strive_car_level")
    public String strive_car_level;
    @SerializedName("im_control")
    public ContactBtnControlInfo imControlInfo; // 聊天按钮的控制信息
    @SerializedName("phone_control")
    public ContactBtnControlInfo phoneControlInfo;
    @SerializedName("passenger_star")
    public String passenger_star;
    @SerializedName("im_driver_head_url")
    public String imDriverAvatarUrl;
    @SerializedName("passenger_late_time")
    public long passenger_late_time = -1;

    /**
     * Per-order values set on the client rather than read from named JSON keys; syncLocalData
     * moves them to newer copies of the same order.
     */
    public static class LocalOrderData implements Serializable {
        public int mPaymentType;
        public long mEndTime;
        public String mPlusData;
        public String mTravelPlusData;
        public double mEndLat;
        public double mEndLng;
        public OrderDetailResponse.RecordInfo mRecordInfo;
    }

    /**
     * Returns false for every NOrderInfo.
     */
    public boolean isSpecialOrder() {
        return false;
    }

    /**
     * Takes the holder by reference, not by copy. Afterwards both orders share one LocalOrderData,
     * so a setRecordInfo on either is seen by both. A null rhs or a different id leaves this
     * order's holder in place.
     */
    public void syncLocalData(NOrderInfo rhs) {
        if (rhs != null && StringUtil.isEqual(mOrderId, rhs.mOrderId)) {
            mLocalOrderData = rhs.mLocalOrderData;
        }
    }

    public void setRecordInfo(OrderDetailResponse.RecordInfo recordInfo) {
        mLocalOrderData.mRecordInfo = recordInfo;
    }

    public OrderDetailResponse.RecordInfo getRecordInfo() {
        return mLocalOrderData.mRecordInfo;
    }

    /**
     * Only the exact value 1 counts; 0, 2 or any other value gives false.
     */
    public boolean isLossRemand() {
        return mLossRemand == 1;
    }

    public boolean isOrderEnded() {
        return isEndStatus(mStatus);
    }

    /**
     * Status codes 5, 7, 11 and 12 count as ended. This set is separate from isNotFinished: a
     * status of 6 gives false from both methods.
     */
    public static boolean isEndStatus(int statusCode) {
        return (statusCode == 5)
                || (statusCode == 7)
                || (statusCode == 11)
                || (statusCode == 12);
    }

    /**
     * Only type 0 is a normal order, and isWaitCallShort depends on this.
     */
    public boolean isNormalOrder() {
        return mOrderType == 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof NOrderInfo)) {
            return false;
        }

        NOrderInfo info = (NOrderInfo) o;
        // The == test covers two null ids, so two orders that both lack an id are equal. Otherwise
        // the id strings are compared with String.equals.
        return info.mOrderId == this.mOrderId || (this.mOrderId != null && this.mOrderId.equals(info.mOrderId));
    }

    @Override
    public int getStatusType() {
        // Statuses 1, 2 and 4 pass through unchanged, and every other status maps to 1025. For
        // example, status 3 gives 1025.
        switch (mStatus) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 4:
                return 4;
            default:
                return 1025;
        }
    }

    @Override
    public int hashCode() {
        // Only the id counts, as in equals. Example: an id hashing to 7 gives 0 * 37 + 7 = 7. A
        // null id leaves the hash as 0.
        int hash = 0;
        if (mOrderId != null) {
            hash = hash * 37 + mOrderId.hashCode();
        }
        return hash;
    }

    /**
     * Status 4 is the one value that isServing accepts, and getStatusType passes it through as 4.
     */
    public boolean isServing() {
        return mStatus == 4;
    }

    @Override
    public boolean isNotFinished() {
        // Any status below 5 counts as unfinished, including 0 and negative values.
        return mStatus < 5;
    }

    @Override
    public String getOrderId() {
        return mOrderId;
    }

    @Override
    public boolean isWaitCallShort() {
        // Requires a normal order and an interval from 1 to 59. For example, 30 gives true, 60
        // gives false and 0 gives false.
        return isNormalOrder() && mWaitCallInterval > 0 && mWaitCallInterval < 60;
    }
}
