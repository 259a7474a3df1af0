package com.zenvinia.driver.broadorder.model;

import android.os.SystemClock;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.tpush.protobuf.BinaryMsg;
import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.push.protobuf.DriverNewOrderComingReq;
import com.zenvinia.driver.util.StringUtil;
import com.squareup.wire.Wire;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 抢单 Model
 */
public class BroadOrder implements Serializable, Cloneable {

    /**
     * receiveTime uses elapsedRealtime, which counts from boot and ignores wall-clock changes.
     * Instances Gson builds without this constructor get receiveTime only from "receive_time",
     * otherwise 0.
     */
    public BroadOrder(String orderId) {
        this.mOid = orderId;
        receiveTime = SystemClock.elapsedRealtime();
    }

    //订单id
    @SerializedName("oid")
    public String mOid;
    /**
     * 订单类型
     */
    @SerializedName("type")
    public int mType;
    //推送token
    @SerializedName(value = "push_token", alternate = {"token"})
    public String mPushToken;
    /**
     * 起点文案
     */
    @SerializedName(value = "from", alternate = {"from_address"})
    public String mFrom;
    /**
     * 终点文案
     */
    @SerializedName(value = "to", alternate = {"to_address"})
    public String mTo;
    /**
     * 起点经纬度
     */
    @SerializedName("fromLat")
    public double mFromLat;
    @SerializedName("fromLng")
    public double mFromLng;
    /**
     * 终点经纬度
     */
    @SerializedName("toLat")
    public double mToLat;
    @SerializedName("toLng")
    public double mToLng;
    @SerializedName("price")
    public PriceInfo mPriceInfo;
    @SerializedName("card")
    public ArrayList<CardsInfo> mCardsInfo;
    /**
     * 剩余可以拒单的次数, 如果为0,则不能拒单
     */
    @SerializedName("can_refuse_num")
    public int mLeftRefuseCount;
    @SerializedName("tWait")
    public int mTWait;
    @SerializedName("tWaitDesc")
    public String mTWaitDesc;
    @SerializedName("playTxt")
    public String mPlayTxt;
    @SerializedName("extraInfo")
    public String mExtraInfo;
    @SerializedName("forcePlay")
    public int mForcePlay;
    /**
     * 1:是直派单,0:是抢单
     */
    @SerializedName("is_zhipai_order")
    public int mIsZhipaiOrder;
    @SerializedName("is_destination_hide")
    public int mIsDestinationHide;
    @SerializedName("history_num")
    public int mHistoryNum;
    @SerializedName("key")
    public String mKey;
    @SerializedName("skip_flag")
    public int mSkipFlag;
    @SerializedName("pull_type")
    public int mPullType;
    /**
     * 订单接收时间（SystemClock.elapsedRealtime），超过1小时视为过期
     */
    @SerializedName("receive_time")
    public long receiveTime;

    @SerializedName("cap_info")
    public CapInfo capInfo;

    /* 是否是通过缓存恢复的广播单 */
    @SerializedName("is_recovery_from_cache")
    public boolean isRecoveryFromCache;

    @SerializedName("tag_info")
    public ArrayList<TagInfo> tagInfo;

    @SerializedName("order_tag_info")
    public OrderTagInfo orderTagInfo;

    public int mPlayTaskId;

    public boolean canRefuse() {
        // A count of zero or less means the order cannot be refused.
        return mLeftRefuseCount > 0;
    }

    /**
     * 是否是直派单
     */
    public boolean isZhipaiOrder() {
        // Values other than 0 and 1 make both isZhipaiOrder and isNotZhipaiOrder return false.
        return mIsZhipaiOrder == 1;
    }

    /**
     * 是否是抢单（非直派单）
     */
    public boolean isNotZhipaiOrder() {
        return mIsZhipaiOrder == 0;
    }

    public boolean isDefaultType() {
        return mType == 0;
    }
    /**
     * 判断抢单是否过期
     */
    public boolean isExpired() {
        boolean isExpired = false;
        // A receiveTime of zero or less never expires. The limit is 60 * 60 * 1000 = 3,600,000 ms,
        // and reaching it exactly counts as expired.
        if (receiveTime > 0 && SystemClock.elapsedRealtime() - receiveTime >= 60 * 60 * 1000) {
            isExpired = true;
        }
        Logger.getInstance().info("BroadOrder -> isExpired: " + isExpired);
        return isExpired;
    }

    /* 确保至少有一个常规标签 */
    public void ensureNormalTags() {
        // Afterwards orderTagInfo and normalTagInfo are non-null and hold at least one entry. An
        // existing non-empty list is kept unchanged.
        if (orderTagInfo == null) {
            orderTagInfo = new OrderTagInfo();
        }
        List<OrderTagInfo.TagInfo> normalTags = orderTagInfo.normalTagInfo;
        if (normalTags == null || normalTags.isEmpty()) {
            normalTags = new ArrayList<>();
            normalTags.add(OrderTagInfo.TagInfo.createDefault());
        }
        orderTagInfo.normalTagInfo = normalTags;
    }

    @Override
    public String toString() {
        return "BroadOrder{" +
                "mOid='" + mOid + '\'' +
                ", mType=" + mType +
                ", mPushToken='" + mPushToken + '\'' +
                ", mFrom='" + mFrom + '\'' +
                ", mTo='" + mTo + '\'' +
                ", mFromLat=" + mFromLat +
                ", mFromLng=" + mFromLng +
                ", mToLat=" + mToLat +
                ", mToLng=" + mToLng +
                ", mPriceInfo=" + mPriceInfo +
                ", mCardsInfo=" + mCardsInfo +
                ", mLeftRefuseCount=" + mLeftRefuseCount +
                ", mTWait=" + mTWait +
                ", mTWaitDesc='" + mTWaitDesc + '\'' +
                ", mPlayTxt='" + mPlayTxt + '\'' +
                ", mExtraInfo='" + mExtraInfo + '\'' +
                ", mForcePlay=" + mForcePlay +
                ", mIsZhipaiOrder=" + mIsZhipaiOrder +
                ", mIsDestinationHide=" + mIsDestinationHide +
                ", mHistoryNum=" + mHistoryNum +
                ", mKey='" + mKey + '\'' +
                ", mSkipFlag=" + mSkipFlag +
                ", mPullType=" + mPullType +
                ", mPlayTaskId=" + mPlayTaskId +
                ", capInfo=" + capInfo +
                '}';
    }

    /**
     * 定义价格信息
     */
    public static class PriceInfo {
        @SerializedName("pos1")
        public String position1;
        @SerializedName("pos2")
        public String position2;
        @SerializedName("pos3")
        public String position3;
        public PriceInfo() {
        }

        @Override
        public String toString() {
            return "PriceInfo{" +
                    "position1='" + position1 + '\'' +
                    ", position2='" + position2 + '\'' +
                    ", position3='" + position3 + '\'' +
                    '}';
        }
    }
    /**
     * 定义卡片信息
     */
    public static class CardsInfo implements Serializable {
        /**
         * Gson keeps these "" defaults when a key is missing, but an explicit JSON null overrides
         * them.
         */
        @SerializedName("pos1")
        public String position1 = "";
        @SerializedName("pos2")
        public String position2 = "";
        @SerializedName("pos3")
        public String position3 = "";
        @SerializedName("pos4")
        public String position4 = "";
        @SerializedName("style")
        public int style;

        public CardsInfo() {
        }

        @Override
        public String toString() {
            return "CardsInfo{" +
                    "position1='" + position1 + '\'' +
                    ", position2='" + position2 + '\'' +
                    ", position3='" + position3 + '\'' +
                    ", position4='" + position4 + '\'' +
                    ", style=" + style +
                    '}';
        }
    }

    public static class CapInfo {
        @SerializedName("cap_title")
        public String title;
        @SerializedName("cap_img_url")
        public String bgUrl;
        @SerializedName("cap_icon")
        public String iconUrl;

        @Override
        public String toString() {
            return "CapInfo{" +
                    "bgUrl='" + bgUrl + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }

    /**
     * This is the entry type of the "tag_info" list. It is separate from OrderTagInfo.TagInfo,
     * which ensureNormalTags uses.
     */
    public static class TagInfo implements Serializable {
        @SerializedName("background_color")
        public String tagBackgroundColor;

        @SerializedName("tag_icon_url")
        public String tagIconUrl;

        @SerializedName("text")
        public String tagText;
    }

    /**
     * Returns null if the payload fails to parse or has an empty oid. Only the fields set below
     * come from the push; the rest keep Java defaults, and receiveTime comes from the constructor.
     */
    public static BroadOrder parseFromPush(Wire wire, BinaryMsg driverTips) {
        DriverNewOrderComingReq req;
        try {
            req = wire.parseFrom(driverTips.payload.toByteArray(), DriverNewOrderComingReq.class);
        } catch (Exception e) {
            Logger.getInstance().error("BroadOrder -> Failed to parseFromOrderComingPush. " + e.getMessage());
            return null;
        }
        // Wire.get substitutes the given default when the proto field is absent.
        String oid = Wire.get(req.oid, "");

        if (StringUtil.isEmpty(oid)) {
            Logger.getInstance().error("BroadOrder -> Cancel parseFromOrderComingPush. (empty oid)");
            return null;
        }

        BroadOrder mOrder = new BroadOrder(oid);
        mOrder.mPushToken = Wire.get(req.token, "");
        mOrder.mIsZhipaiOrder = Wire.get
                (req.is_zhipai_order, DriverNewOrderComingReq.DEFAULT_IS_ZHIPAI_ORDER);
        mOrder.mType = Wire.get(req.type, DriverNewOrderComingReq.DEFAULT_TYPE);
        mOrder.mForcePlay = Wire.get(req.forcePlay, DriverNewOrderComingReq.DEFAULT_FORCEPLAY);
        mOrder.mHistoryNum = Wire.get(req.history_num, DriverNewOrderComingReq.DEFAULT_HISTORY_NUM);
        mOrder.mPullType = Wire.get(req.src_type, DriverNewOrderComingReq.DEFAULT_SRC_TYPE);

        return mOrder;
    }

    /**
     * normalTagInfo holds the nested TagInfo below, not BroadOrder.TagInfo.
     */
    public static class OrderTagInfo implements Serializable {
        @SerializedName("full_screen_tag_info")
        public List<TagInfo> fullScreenTagInfo;

        @SerializedName("normal_tag_info")
        public List<TagInfo> normalTagInfo;

        public static class TagInfo implements Serializable {
            @SerializedName("tag_icon_url")
            public String tagIconUrl;

            @SerializedName("type")
            public int type;

            public static TagInfo createDefault() {
                // This fallback tag points to a resource bundled in the app and has type -1.
                return new TagInfo("android.resource://com.zenvinia.driver/2131231346", -1);
            }

            public TagInfo() {
            }

            TagInfo(String tagIconUrl, int type) {
                this.tagIconUrl = tagIconUrl;
                this.type = type;
            }
        }
    }
}
