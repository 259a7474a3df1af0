/*
 * Models an order offered to the driver. It is filled either by Gson from JSON, with names from
 * SerializedName and some alternate keys, or from a protobuf push through parseFromPush and
 * parseFromOrderComingPush, which set only the id, token and a few flags. It implements OrderInfo
 * by mapping the interface's generic getters onto order fields; for example, getTitle returns the
 * key and getPhone returns the push token. Validity needs a non-blank id and an age under one
 * hour, measured from receiveTime on the elapsed-realtime clock. The nested classes carry display
 * data: price, cards, cap awards, tags, mark and grab button.
 */
package com.didi.sdk.business.broadorder.model;

import android.os.SystemClock;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.MapServiceProvider;
import com.didi.sdk.business.api.broadorder.model.OrderInfo;
import com.didi.sdk.foundation.protobuf.DriverNewOrderComingReq;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tpush.protobuf.BinaryMsg;
import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Wire;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 抢单 Model
 */
public class BroadOrder implements OrderInfo, Serializable, Cloneable {

    /**
     * Stamps receiveTime with the elapsed-since-boot clock that isExpired compares against; the
     * value is not wall-clock time.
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
    /**
     * Returned by getTitle.
     */
    @SerializedName("key")
    public String mKey;
    @SerializedName("skip_flag")
    public int mSkipFlag;
    /**
     * Filled from src_type when the order comes from a push; it is returned by getStatus, and the
     * value 4 makes isPullTypeFour true.
     */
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

    /**
     * Has no SerializedName, so Gson maps it by its own field name; orders built from a push leave
     * it at 0.
     */
    public int mPlayTaskId;

    /** 1: fixed price. */
    @SerializedName("price_type")
    public int mPriceType;

    @SerializedName("price_tag")
    public List<PriceTag> priceTag;

    @SerializedName("mark_info")
    public MarkInfo markInfo;

    @SerializedName("grab_button")
    public GrabButton grabButton;

    @SerializedName("right_info")
    public ArrayList<TagInfo> rightInfo;

    @SerializedName("product_id")
    public int productId;

    @SerializedName("start_point")
    public MapServiceProvider.Poi startPoi;

    @SerializedName("end_point")
    public MapServiceProvider.Poi endPoi;

    /** 1: a serial order, pushed while the driver serves another order. */
    @SerializedName("is_serial")
    public int mIsSerial;

    /** Set by the order hall before a grab: the reserve route the order was found on. */
    public String relatedRouteId;

    /** Set by the order hall: the grab was started from a message (DMC) link. */
    public boolean isGrabFromDmcMsg;

    /** Selection mark of the order hall lists. */
    public boolean selected;

    /** Pull type 4: the order is already assigned to this driver, so no card is shown. */
    public boolean isPullTypeFour() {
        return mPullType == 4;
    }

    @Override
    public String getOrderId() {
        return mOid;
    }

    @Override
    public boolean isValid() {
        // Both conditions must hold: a blank id, or an age of one hour or more, makes the order
        // invalid. The isExpired call also writes a log line each time.
        return !SpannableUtilsKt.isBlankText(mOid) && !isExpired();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /** The order key sent back with a strive. */
    @Override
    public String getTitle() {
        return mKey;
    }

    /** The push token of the order (sent as push_token). */
    @Override
    public String getPhone() {
        return mPushToken;
    }

    /** Sent as is_assign_order: 1 for an assigned (zhipai) order. */
    @Override
    public int getType() {
        return mIsZhipaiOrder;
    }

    /** Sent as pull_type. */
    @Override
    public int getStatus() {
        return mPullType;
    }

    @Override
    public int getLevel() {
        // Returns the history count, taken from history_num in JSON or in the push.
        return mHistoryNum;
    }

    /** An assigned order: shown with the assign card instead of the grab card. */
    @Override
    public boolean isFlagged() {
        return isZhipaiOrder();
    }

    /** Orders that must be spoken even when the app is in the background. */
    @Override
    public boolean isSupportCancel() {
        return mForcePlay == 1;
    }

    @Override
    public boolean isCarpool() {
        // Type 1 counts as carpool and type 0 as the default type; any other value is neither.
        return mType == 1;
    }

    /** A serial order, pushed while the driver is serving another order. */
    @Override
    public boolean isPooling() {
        return mIsSerial == 1;
    }

    @Override
    public MapServiceProvider.Poi getStartPoi() {
        return startPoi;
    }

    @Override
    public MapServiceProvider.Poi getEndPoi() {
        return endPoi;
    }

    public boolean canRefuse() {
        // Zero or a negative count means refusing is not allowed.
        return mLeftRefuseCount > 0;
    }

    /**
     * 是否是直派单
     */
    public boolean isZhipaiOrder() {
        // Only 1 counts as assigned and only 0 counts as grab; any other value makes both this
        // check and isNotZhipaiOrder false.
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
        // A receiveTime of 0 or less never expires. With receiveTime 1,000,000 and a current time
        // of 4,600,000, the difference of 3,600,000 reaches the limit, so the order is expired; at
        // 4,599,999 it is not.
        if (receiveTime > 0 && SystemClock.elapsedRealtime() - receiveTime >= 60 * 60 * 1000) {
            isExpired = true;
        }
        Logger2.getInstance().info("BroadOrder -> isExpired: " + isExpired);
        return isExpired;
    }

    /* 确保至少有一个常规标签 */
    public void ensureNormalTags() {
        // A missing container is created, and a null or empty list is replaced by one holding the
        // default tag, so afterwards normalTagInfo has at least one entry; a non-empty list is
        // kept as it is.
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
        // Prints the core order fields and capInfo; tags, price tag, mark, button, points and the
        // flags set by the order hall are not included.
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
    public static class PriceInfo implements Serializable {
        /**
         * position4 defaults to "" while the other positions stay null when absent; toString
         * prints only the first three.
         */
        @SerializedName("pos1")
        public String position1;
        @SerializedName("pos2")
        public String position2;
        @SerializedName("pos3")
        public String position3;
        @SerializedName("pos4")
        public String position4 = "";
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
         * Every text position defaults to "", so a key absent from the JSON reads as empty rather
         * than null.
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

    /**
     * Award cap shown with the order: a title, images, a background gradient from one color to
     * another, and a list of award items.
     */
    public static class CapInfo implements Serializable {
        @SerializedName("cap_title")
        public String title;
        @SerializedName("cap_img_url")
        public String bgUrl;
        @SerializedName("cap_icon")
        public String iconUrl;
        @SerializedName("cap_bg_icon")
        public String bgIconUrl;
        @SerializedName("cap_bg_color_from")
        public String bgColorFrom;
        @SerializedName("cap_bg_color_to")
        public String bgColorTo;
        @SerializedName("award_list")
        public java.util.List<AwardItem> items;

        /** One award on the cap: its value, unit and text, over a background, with a tag. */
        public static class AwardItem implements Serializable {
            @SerializedName("value")
            public String value;
            @SerializedName("unit")
            public String unit;
            @SerializedName("desc")
            public String desc;
            @SerializedName("bg_img_url")
            public String bgUrl;
            @SerializedName("tag_img_url")
            public String tagUrl;
        }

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
     * Tag used by both tagInfo and rightInfo; it is a different class from OrderTagInfo.TagInfo.
     */
    public static class TagInfo implements Serializable {
        @SerializedName("background_color")
        public String tagBackgroundColor;

        @SerializedName("background_color_start")
        public String tagBackgroundColorStart;

        @SerializedName("background_color_end")
        public String tagBackgroundColorEnd;

        @SerializedName("text_color")
        public String textColor;

        @SerializedName("tag_icon_url")
        public String tagIconUrl;

        @SerializedName("text")
        public String tagText;
    }

    /**
     * Decodes the push payload bytes into DriverNewOrderComingReq with Wire; any failure is logged
     * and yields null, so callers must handle null.
     */
    public static BroadOrder parseFromPush(Wire wire, BinaryMsg driverTips) {
        DriverNewOrderComingReq req;
        try {
            req = wire.parseFrom(driverTips.payload.toByteArray(), DriverNewOrderComingReq.class);
        } catch (Exception e) {
            Logger2.getInstance().error("BroadOrder -> Failed to parseFromOrderComingPush. " + e.getMessage());
            return null;
        }
        return parseFromOrderComingPush(req);
    }

    public static BroadOrder parseFromOrderComingPush(DriverNewOrderComingReq req) {
        if (req == null) {
            return null;
        }
        // Wire.get returns the given default when a field is absent, so a missing oid becomes ""
        // and is rejected just below.
        String oid = Wire.get(req.oid, "");

        if (SpannableUtilsKt.isBlankText(oid)) {
            Logger2.getInstance().error("BroadOrder -> Cancel parseFromOrderComingPush. (empty oid)");
            return null;
        }

        // Only the id, token and five int flags come from the push. Every other field keeps its
        // Java default (null, 0 or false), and the constructor stamps receiveTime with the current
        // time.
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
     * Holds two tag lists, one for full-screen display and one for normal display;
     * ensureNormalTags guarantees the normal list is non-empty.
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

            /**
             * Builds the fallback tag that ensureNormalTags inserts: a fixed local resource URI
             * with type -1.
             */
            public static TagInfo createDefault() {
                return new TagInfo("android.resource://com.zenvinia.driver/2131231346", -1);
            }

            /**
             * The no-argument constructor lets Gson build tags from JSON; the other constructor
             * serves createDefault.
             */
            public TagInfo() {
            }

            public TagInfo(String tagIconUrl, int type) {
                this.tagIconUrl = tagIconUrl;
                this.type = type;
            }
        }
    }

    /**
     * Styling of one price tag: its text, colors for the text, background and border, and an icon.
     */
    public static class PriceTag implements Serializable {
        @SerializedName("text")
        public String text;
        @SerializedName("text_color")
        public String textColor;
        @SerializedName("background_color")
        public String backgroundColor;
        @SerializedName("border_color")
        public String borderColor;
        @SerializedName("icon_url")
        public String iconUrl;
    }

    /**
     * Background image and mark image drawn on the order.
     */
    public static class MarkInfo implements Serializable {
        @SerializedName("background_image_url")
        public String backgroundImageUrl;
        @SerializedName("mark_image_url")
        public String markImageUrl;
    }

    /**
     * Title and subtitle of the grab button.
     */
    public static class GrabButton implements Serializable {
        @SerializedName("title")
        public String title;
        @SerializedName("sub_title")
        public String subTitle;
    }
}
