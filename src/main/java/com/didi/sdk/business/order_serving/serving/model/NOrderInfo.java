/*
 * Models one driver order. Gson parses it from the server and it is exposed through
 * ServingOrderInfo, alongside a LocalOrderData object that only app code sets. When a fresh copy
 * of the same order arrives, inheritLocalData has to be called on it with the previous copy so the
 * local data carries over. All status predicates read mStatus, equality and hashing use only the
 * order id, and the IVR call config is an inner object that reads this order's fields on each
 * call.
 */
package com.didi.sdk.business.order_serving.serving.model;

import android.text.TextUtils;

import com.didi.sdk.business.api.IMServiceProvider;
import com.didi.sdk.business.api.serving.order.ServingOrderInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 司机单子的数据模型
 * 本地也有本地的数据缓存（mLocalOrderData），注意区分数据的来源
 */
public class NOrderInfo implements ServingOrderInfo, Serializable {
    public static class LocalOrderData implements Serializable {
        public int mPaymentType;
        public String mPlusData;
        public String mTravelPlusData;
        public double mEndLat;
        public double mEndLng;
        public long mEndTime;
        public OrderDetailResponse.RecordInfo mRecordInfo;
    }

    @SerializedName("oid")
    public String mOrderId;

    @SerializedName("serial_oid")
    public String serialOid;

    @SerializedName("type")
    public int mOrderType;

    @SerializedName("status")
    public int mStatus;

    @SerializedName("status_title")
    public String statusTitle;

    @SerializedName("area")
    public String area;

    @SerializedName("sid")
    public int mSid = 0;

    @SerializedName("business_id")
    public int business_id;

    @SerializedName("is_protect")
    public int isPhoneProteced = 0;

    @SerializedName("total_fee")
    public double mTotalFee;

    @SerializedName("driver_display_price")
    public String driverDisplayPrice; // 文案展示的价格

    @SerializedName("to")
    public String mToName;

    @SerializedName("from")
    public String mFromName;

    @SerializedName("from_lng")
    public double mFromLng;

    @SerializedName("from_lat")
    public double mFromLat;

    @SerializedName("from_addr")
    public String mFromAddr;

    @SerializedName("from_poi_id")
    public String mFromPoiId;

    @SerializedName("to_poi_id")
    public String mToPoiId;

    @SerializedName("to_lng")
    public double mToLng;

    @SerializedName("to_lat")
    public double mToLat;

    @SerializedName("to_addr")
    public String mToAddr;

    @SerializedName("price_control")
    public PriceControl mPriceControl;

    @SerializedName("passenger_id")
    public long passenger_id;

    @SerializedName("passenger_headpic")
    public String mPsgHeadUrl;

    @SerializedName("passenger_nickname")
    public String mPsgNickName;

    @SerializedName("phone")
    public String mPhone;

    @SerializedName("caller_phone")
    public String mCallerPhone;

    @SerializedName("caller_contact_rider_first")
    public int mCallerContactRiderFirst;

    @SerializedName("travel_id")
    public String mTravelId;

    @SerializedName("wait_call_interval")
    public int mWaitCallInterval;

    @SerializedName("is_ignore_endcharge")
    public int mIsIgnoreEndCharge;

    @SerializedName("im_control")
    public IMServiceProvider.ContactBtnControlInfo imControlInfo;

    @SerializedName("im_key")
    public String imSecretKey;

    @SerializedName("im_driver_head_url")
    public String imDriverAvatarUrl;

    @SerializedName("phone_control")
    public IMServiceProvider.ContactBtnControlInfo phoneControlInfo;

    @SerializedName("caller_drvBindData")
    public String mCallerDrvBindData;

    @SerializedName("drvBindData")
    public String mDrvBindData;

    @SerializedName("is_carpool")
    public int mIsCarPool;


    @SerializedName("is_callcar")
    public int mIsCallcar;

    @SerializedName("is_pay")
    public int is_pay; //是否支付，1已支付，0未支付

    @SerializedName("start_billing_type")
    public int mStartBillingType;  //计价类型：0行程计价，1里程计价

    @SerializedName("strive_car_level")
    public String strive_car_level;    // 抢单车型

    @SerializedName("is_serial")
    public int isSerial; //是否是联程单

    @SerializedName("setuptime")
    public long mStartTime;

    //司机抢单的时间
    @SerializedName("strive_time")
    public long mStriveTime;

    /**
     * The -1 default stays when the server omits the key, telling "no value" apart from 0.
     */
    @SerializedName("passenger_late_time")
    public long passenger_late_time = -1;

    @SerializedName("passenger_should_arrive_time")
    public long passenger_should_arrive_time = -1;

    @SerializedName("passenger_late_fee_switch")
    public int passenger_late_fee_switch;

    @SerializedName("price_type")
    public int priceType; //订单计价类型   1:一口价

    @SerializedName("price_type_text")
    public  String priceTypeText;

    @SerializedName("passenger_count")
    public String passengerCount;

    @SerializedName("is_tingche")
    public int isTingChe;

    /** Whether the backend marks this order as a TingChe one (reported by the bill page). */
    public boolean isTingCheOrder() {
        return isTingChe == 1;
    }

    /** Whether the passenger count (seats) was given for the order. */
    public boolean isMarkSeatOrder() {
        return passengerCount != null && !passengerCount.isEmpty();
    }

    /**
     * getRecordInfo, setRecordInfo and hasRecordFlag dereference this directly, so a null here
     * throws.
     */
    public LocalOrderData mLocalOrderData = new LocalOrderData();

    /**
     * This is a non-static inner instance, so it sees the live values of mOrderType and
     * mWaitCallInterval. Changing those fields after parsing changes what it reports.
     */
    private ServingOrderInfo.IvrCallConfig mIvrCallConfig = new DriverIvrCallConfig();

    /**
     * 继承上个OrderInfo里的本地数据（仅限同一订单）
     */
    public void inheritLocalData(NOrderInfo lastOrder) {
        // The old object is shared, not copied, so a later setRecordInfo on either order shows on
        // both. A null lastOrder or a different id keeps this order's own data. TextUtils.equals
        // also treats two null ids as the same order.
        if (lastOrder != null && TextUtils.equals(mOrderId, lastOrder.mOrderId)) {
            mLocalOrderData = lastOrder.mLocalOrderData;
        }
    }

    public void setRecordInfo(OrderDetailResponse.RecordInfo info) {
        mLocalOrderData.mRecordInfo = info;
    }

    public OrderDetailResponse.RecordInfo getRecordInfo() {
        return mLocalOrderData.mRecordInfo;
    }

    /**
     * Two instances are equal when their order ids match, whatever their status or other fields,
     * so a HashSet keeps one entry per id. Two orders with null ids are equal.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NOrderInfo)) {
            return false;
        }
        NOrderInfo one = (NOrderInfo) obj;
        return TextUtils.equals(one.getOrderId(), this.getOrderId());
    }

    public int hashCode() {
        // Only the id is hashed, matching equals; a null id gives 0.
        int hashCode = 0;
        if (mOrderId != null) {
            hashCode = hashCode * 37 + mOrderId.hashCode();
        }
        return hashCode;
    }

    /**
     * travelId must be non-null, since equals is called on it; a null mTravelId just gives false.
     */
    public boolean isTravelId(String travelId) {
        if (travelId.equals(mTravelId)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isCarPool() {
        return mIsCarPool == 1;
    }

    /**
     * Only the value 2 counts here, while isCarPool checks 1, so the two never hold at once.
     */
    public boolean isCarPoolSecondary() {
        return mIsCarPool == 2;
    }

    @Override
    public int getOrderType() {
        return mOrderType;
    }

    /**
     * Type codes other than 0 and 1 make both isInstantOrder and isReservationOrder false.
     */
    @Override
    public boolean isInstantOrder() {
        return mOrderType == 0;
    }

    @Override
    public boolean isReservationOrder() {
        return mOrderType == 1;
    }

    @Override
    public boolean isFixedPriceType() {
        return priceType == 1;
    }

    @Override
    public String getOrderId() {
        return mOrderId;
    }

    @Override
    public String getTravelId() {
        return mTravelId;
    }

    @Override
    public int getStatus() {
        return mStatus;
    }

    @Override
    public int getStatusCategory() {
        // 1、2、4 原样返回，2011 归为 -2，其余归为 1025
        switch (mStatus) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 4:
                return 4;
            case 2011:
                return -2;
            default:
                return 1025;
        }
    }

    @Override
    public boolean isStatusPending() {
        return mStatus == 1;
    }

    @Override
    public boolean isCompleted() {
        return mStatus == 4;
    }

    /**
     * Status 2011 is above 4, so it is not unfinished. Status 3 is unfinished, even though
     * getStatusCategory maps it to 1025.
     */
    @Override
    public boolean isUnfinished() {
        return mStatus < 4;
    }

    /** Status 2: at the pick-up point, waiting for the passenger (charging not begun). */
    @Override
    public boolean isArrived() {
        return mStatus == 2;
    }

    /**
     * Same test as isArrived; both are true for status 2 only.
     */
    @Override
    public boolean isWaitBilling() {
        return mStatus == 2;
    }

    /** Status 4: the trip is on and charged. */
    @Override
    public boolean isBilling() {
        return mStatus == 4;
    }

    /**
     * True exactly when getStatusCategory falls through to 1025, that is, for any status other
     * than 1, 2, 4 and 2011.
     */
    public boolean isOtherStatus() {
        switch (mStatus) {
            case 1:
            case 2:
            case 4:
            case 2011:
                return false;
            default:
                return true;
        }
    }

    /**
     * Categories 1, 2, 4 and -2 are below 5, and 1025 is not. For example, status 2011 maps to -2
     * and is active, while status 3 maps to 1025 and is not.
     */
    @Override
    public boolean isActive() {
        return this.getStatusCategory() < 5;
    }

    @Override
    public boolean isBillingOnStart() {
        return mStartBillingType == 1;
    }

    @Override
    public int getSid() {
        return mSid;
    }

    @Override
    public int getBusinessId() {
        return business_id;
    }

    @Override
    public String getDrvBindData() {
        return mDrvBindData;
    }

    /**
     * A missing record info gives false rather than throwing.
     */
    @Override
    public boolean hasRecordFlag() {
        OrderDetailResponse.RecordInfo recordInfo = getRecordInfo();
        return recordInfo != null && recordInfo.flag == 1;
    }

    @Override
    public boolean isPaid() {
        return is_pay == 1;
    }

    /**
     * Uses the same null-safe check, on the record info's guardTravel flag being 1.
     */
    public boolean isGuardTravel() {
        return getRecordInfo() != null && getRecordInfo().guardTravel == 1;
    }


    @Override
    public ServingOrderInfo.IvrCallConfig getIvrCallConfig() {
        return mIvrCallConfig;
    }

    @Override
    public String getStriveCarLevel() {
        return strive_car_level;
    }

    @Override
    public String getImSecretKey() {
        return imSecretKey;
    }

    @Override
    public String getImDriverAvatarUrl() {
        return imDriverAvatarUrl;
    }

    @Override
    public long getPassengerId() {
        return passenger_id;
    }

    @Override
    public String getPassengerHeadUrl() {
        return mPsgHeadUrl;
    }

    @Override
    public String getPhone() {
        return mPhone;
    }

    @Override
    public String getPassengerNickName() {
        return mPsgNickName;
    }

    @Override
    public String getArea() {
        return area;
    }

    /**
     * Reads the enclosing order on every call instead of holding copies of its fields.
     */
    class DriverIvrCallConfig implements ServingOrderInfo.IvrCallConfig, Serializable {
        public boolean isIvrCallEnabled() {
            // Enabled only for instant orders with an interval from 1 to 59. An interval of 30
            // gives true, while 0 or 60 gives false, and so does any reservation order.
            return isInstantOrder() && mWaitCallInterval > 0 && mWaitCallInterval < 60;
        }

        /**
         * Returns the raw int widened to long, even when isIvrCallEnabled is false.
         */
        public long getWaitCallInterval() {
            return mWaitCallInterval;
        }
    }

    /**
     * Holds the price display control from "price_control"; null when that key is absent.
     */
    public static class PriceControl implements Serializable {
        @SerializedName("show_type")
        public int showType;

        @SerializedName("msg")
        public String msg;
    }


}
