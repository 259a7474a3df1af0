/*
 * Holds one home-page message in a single object with three roles. Gson maps JSON keys to the
 * fields through the serialized names. Room stores it as a row of the home_msg table, keyed by the
 * message id. The home list adapter renders it through getViewType and getData. Small predicates
 * turn the int flags into booleans, and isExpired checks the disappear time against the app's
 * clock in seconds. fromPayReq builds a reduced instance from a Wire protobuf request, and the
 * four nested beans take part in the value-based equals and hashCode.
 */
package com.zenvinia.driver.msg.db;

import com.didi.sdk.business.api.AppConfig;
import com.didi.sdk.foundation.protobuf.DriverMsgPayReq;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import com.zenvinia.driver.home.component.mainview.HomeListAdapter;
import com.squareup.wire.Wire;

import java.io.Serializable;
import java.util.Objects;

/**
 * Fields without ColumnInfo take their Java field name as the column name in Room, so renaming one
 * of them changes the home_msg schema that HomeMsgDb declares at version 1.
 */
@Entity(tableName = "home_msg")
public class HomeMsg implements HomeListAdapter.HomeListItem, Serializable {

    /**
     * 唯一标识
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "msg_id")
    @SerializedName("msg_id")
    public String mMsgId = "";

    /**
     * HomeMsgDb passes the current user's uid to every DAO query and delete it makes, so this
     * field decides which user a stored row belongs to.
     */
    @SerializedName("uid")
    @ColumnInfo(name = "uid")
    public String mUid;

    /**
     * 是否已读
     */
    @SerializedName("is_read")
    public int mRead;

    /**
     * 场景类型
     */
    @SerializedName("scene_type")
    public int mSceneType;

    /**
     * 标题
     */
    @SerializedName("title")
    public String mTitle;

    /**
     * 副标题
     */
    @SerializedName("sub_title")
    public String mSubTitle;

    /**
     * 语音播报文字
     */
    @SerializedName("tts_text")
    public String mTtsText;

    /**
     * 消失时间，与服务器当前时间比较，0 表示不消失
     */
    @SerializedName("disappear_time")
    @ColumnInfo(name = "disappear_time")
    public long mDisappearTime;

    /**
     * Left null unless JSON supplies it; fromPayReq sets it to an empty string when the request
     * has no text.
     */
    @SerializedName("text")
    public String mText;

    @SerializedName("sub_text")
    public String mSubText;

    /**
     * 消息类型
     * 1:系统消息
     */
    @SerializedName("msg_type")
    @ColumnInfo(name = "msg_type")
    public int mMsgType;

    /**
     * msg_type=2的子状态
     */
    @SerializedName("msg_sub_type")
    @ColumnInfo(name = "msg_sub_type")
    public int mMsgSubType;

    /**
     * 左侧显示图片
     */
    @SerializedName("left_pic_url")
    public String mLeftPicUrl;

    /**
     * Only equals, hashCode and toString read this flag here; no predicate in this class
     * interprets it.
     */
    @SerializedName("could_cancel")
    public int mCouldCancel;

    /**
     * 是否显示到主页信息列表
     */
    @SerializedName("show_in_msg_list")
    public int mShowInMsgList;

    /**
     * 消息来源
     */
    @SerializedName("source")
    public String mSource;

    /**
     * 位置类型
     */
    @SerializedName("posType")
    public int mPosType;

    /**
     *  展示类型
     *  0：不展示
     *  2：语音
     */
    @SerializedName("showType")
    public int mShowType;

    /**
     * 发送时间戳，单位为秒
     */
    @SerializedName("pushTime")
    @ColumnInfo(name = "push_time")
    public long mPushTimeInSeconds;

    /**
     * 消息过期时间
     */
    @SerializedName("expireTime")
    public int mExpireTime;

    /**
     * 语音播报url
     */
    @SerializedName("voiceUrl")
    public String mVoiceUrl;

    /**
     * 消息跳转类型
     */
    @SerializedName("portalType")
    public int mPortalType;

    /**
     * fromPayReq stores an empty string rather than null when the request carries no portal url.
     */
    @SerializedName("portalUrl")
    public String mPortalUrl;

    /**
     * 是否紧急消息, 1：紧急
     */
    @SerializedName("urgent")
    public int mUrgent;

    @SerializedName("picUrl")
    public String mPicUrl;

    @SerializedName("redirect_type")
    public int mRedirectType;

    /**
     * 通知类型
     */
    @SerializedName("announceType")
    public int mAnnounceType;


    /**
     * 业务场景类型
     */
    @SerializedName("bc_type")
    public int mBcType;

    @SerializedName("h5_text")
    public String mH5Text;
    /**
     * 是否需要公参
     */
    @SerializedName("needPublicParams")
    public int mNeedPublicParams;

    /**
     * An int flag like the others; it is compared in equals but no method in this class derives a
     * boolean from it.
     */
    @SerializedName("needShow")
    public int mNeedShow;


    /**
     * 订单id
     */
    @SerializedName("oid")
    public String mOid;

    /**
     * 埋点content
     */
    @SerializedName("statistics_content")
    public String mStatisticsContent;

    /**
     * 扩展字段
     */
    @SerializedName("extendValue")
    public String mExtendValue;

    /**
     * Nested JSON object; it stays null when the key is absent, which equals tolerates through
     * Objects.equals.
     */
    @SerializedName("tag")
    public TagBean mTag;

    /**
     * getViewType reads this button's text, and a missing button counts the same as one with blank
     * text.
     */
    @SerializedName("action_button")
    public ActionButtonBean mActionButton;

    @SerializedName("bottom")
    public BottomBean mBottom;

    /**
     * Compared and hashed like the other nested beans, so two messages differing only in strategy
     * are not equal.
     */
    @SerializedName("disappear_strategy")
    public DisappearStrategy mDisappearStrategy;


    /**
     * Type 1 is the only value treated as a system message; fromPayReq sets the type to 0, so
     * messages built from a pay request never qualify.
     */
    public boolean isSystemMsg() {
        return mMsgType == 1;
    }

    /**
     * Any non-zero show type counts as showable, including the voice mode value 2 used by
     * hasVoice.
     */
    public boolean isShowable() {
        return mShowType != 0;
    }

    public boolean isExpired() {
        // Strict comparison in seconds: with a disappear time of 1000 the message is still live at
        // second 1000 and expired at 1001, while 0 keeps it from ever expiring.
        return mDisappearTime != 0 && mDisappearTime < AppConfig.getInstance().getTimeProvider().getCurrentSeconds();
    }

    /**
     * Both conditions are needed: show type 2 with a blank or null voice url gives false, as does
     * a voice url with any other show type.
     */
    public boolean hasVoice() {
        // 语音模式
        return mShowType == 2 && !SpannableUtilsKt.isBlankText(mVoiceUrl);
    }

    /**
     * Only the exact value 1 counts; any other non-zero value is not urgent.
     */
    public boolean isUrgent() {
        return mUrgent == 1;
    }

    public boolean isRead() {
        return mRead == 1;
    }

    /**
     * Changes only this in-memory object and returns it for chaining; the stored row changes only
     * when the message is passed to HomeMsgDb.updateMsg.
     */
    public HomeMsg markRead() {
        this.mRead = 1;
        return this;
    }

    @Override
    public int getViewType() {
        // Checks run in order, so a type 2, subtype 5 message gets 6 even when it has a left
        // picture and no button text.
        if (mMsgType == 2 && mMsgSubType == 5) {
            return 6;
        } else if (!SpannableUtilsKt.isBlankText(mLeftPicUrl)
                && (mActionButton == null || SpannableUtilsKt.isBlankText(mActionButton.mText))) {
            // 有左图且按钮文本为空
            return 5;
        }
        // Fallback for every other message, for example one with a left picture and a non-blank
        // button text.
        return 3;
    }

    @Override
    public boolean equals(Object o) {
        // Compares every field, including the read flag, so marking a copy read makes it unequal
        // to the unread original.
        if (this == o) return true;

        if (!(o instanceof HomeMsg)) return false;

        HomeMsg msg = (HomeMsg) o;

        // mMsgId is dereferenced directly, relying on it staying non-null as its empty default and
        // the primary key require; the other references go through Objects.equals.
        return !(mRead != msg.mRead ||
                mSceneType != msg.mSceneType ||
                mDisappearTime != msg.mDisappearTime ||
                mMsgType != msg.mMsgType ||
                mMsgSubType != msg.mMsgSubType ||
                mCouldCancel != msg.mCouldCancel ||
                mShowInMsgList != msg.mShowInMsgList ||
                mPosType != msg.mPosType ||
                mShowType != msg.mShowType ||
                mPushTimeInSeconds != msg.mPushTimeInSeconds ||
                mExpireTime != msg.mExpireTime ||
                mPortalType != msg.mPortalType ||
                mUrgent != msg.mUrgent ||
                mRedirectType != msg.mRedirectType ||
                mAnnounceType != msg.mAnnounceType ||
                mBcType != msg.mBcType ||
                mNeedPublicParams != msg.mNeedPublicParams ||
                mNeedShow != msg.mNeedShow ||
                !mMsgId.equals(msg.mMsgId) ||
                !Objects.equals(mUid, msg.mUid) ||
                !Objects.equals(mTitle, msg.mTitle) ||
                !Objects.equals(mSubTitle, msg.mSubTitle) ||
                !Objects.equals(mTtsText, msg.mTtsText) ||
                !Objects.equals(mText, msg.mText) ||
                !Objects.equals(mSubText, msg.mSubText) ||
                !Objects.equals(mLeftPicUrl, msg.mLeftPicUrl) ||
                !Objects.equals(mSource, msg.mSource) ||
                !Objects.equals(mVoiceUrl, msg.mVoiceUrl) ||
                !Objects.equals(mPortalUrl, msg.mPortalUrl) ||
                !Objects.equals(mPicUrl, msg.mPicUrl) ||
                !Objects.equals(mH5Text, msg.mH5Text) ||
                !Objects.equals(mExtendValue, msg.mExtendValue) ||
                !Objects.equals(mOid, msg.mOid) ||
                !Objects.equals(mStatisticsContent, msg.mStatisticsContent) ||
                !Objects.equals(mTag, msg.mTag) ||
                !Objects.equals(mActionButton, msg.mActionButton) ||
                !Objects.equals(mBottom, msg.mBottom) ||
                !Objects.equals(mDisappearStrategy, msg.mDisappearStrategy));
    }

    @Override
    public int hashCode() {
        // Hashes the same set of fields that equals compares, keeping the two consistent; since
        // all fields are mutable, a message must not change while it sits in a hash-based
        // collection.
        return Objects.hash(mMsgId, mUid, mRead, mSceneType, mTitle, mSubTitle,
                mTtsText, mDisappearTime, mText, mSubText, mMsgType, mMsgSubType,
                mLeftPicUrl, mCouldCancel, mShowInMsgList, mSource, mPosType,
                mShowType, mPushTimeInSeconds, mExpireTime, mVoiceUrl, mPortalType,
                mPortalUrl, mUrgent, mPicUrl, mRedirectType, mAnnounceType, mBcType,
                mH5Text, mNeedPublicParams, mNeedShow, mExtendValue, mOid, mStatisticsContent,
                mTag, mActionButton, mBottom, mDisappearStrategy);
    }

    @Override
    public String toString() {
        // Prints every field, labelling mPushTimeInSeconds as mPushTime; nested beans appear
        // through their own toString.
        return "HomeMsg{" +
                "mMsgId='" + mMsgId + '\'' +
                ", mUid='" + mUid + '\'' +
                ", mRead=" + mRead +
                ", mSceneType=" + mSceneType +
                ", mTitle='" + mTitle + '\'' +
                ", mSubTitle='" + mSubTitle + '\'' +
                ", mTtsText='" + mTtsText + '\'' +
                ", mDisappearTime=" + mDisappearTime +
                ", mText='" + mText + '\'' +
                ", mSubText='" + mSubText + '\'' +
                ", mMsgType=" + mMsgType +
                ", mMsgSubType=" + mMsgSubType +
                ", mLeftPicUrl='" + mLeftPicUrl + '\'' +
                ", mCouldCancel=" + mCouldCancel +
                ", mShowInMsgList=" + mShowInMsgList +
                ", mSource='" + mSource + '\'' +
                ", mPosType=" + mPosType +
                ", mShowType=" + mShowType +
                ", mPushTime=" + mPushTimeInSeconds +
                ", mExpireTime=" + mExpireTime +
                ", mVoiceUrl='" + mVoiceUrl + '\'' +
                ", mPortalType=" + mPortalType +
                ", mPortalUrl='" + mPortalUrl + '\'' +
                ", mUrgent=" + mUrgent +

                ", mPicUrl='" + mPicUrl + '\'' +
                ", mRedirectType=" + mRedirectType +
                ", mAnnounceType=" + mAnnounceType +
                ", mBcType=" + mBcType +

                ", mH5Text='" + mH5Text + '\'' +
                ", mNeedPublicParams=" + mNeedPublicParams +
                ", mNeedShow=" + mNeedShow +

                ", mExtendValue='" + mExtendValue + '\'' +
                ", mOid='" + mOid + '\'' +

                ", mStatisticsContent='" + mStatisticsContent + '\'' +
                ", mTag=" + mTag +
                ", mActionButton=" + mActionButton +
                ", mBottom=" + mBottom +
                ", mDisappearStrategy=" + mDisappearStrategy +
                '}';
    }

    @Override
    public Object getData() {
        // The adapter item is the message itself, so list code casting getData gets back this same
        // instance.
        return this;
    }

    /**
     * Wire.get returns its second argument when the protobuf field is null, so absent strings
     * become empty strings and absent numbers take the request's declared defaults.
     */
    public static HomeMsg fromPayReq(DriverMsgPayReq req) {
        try {
            HomeMsg msg = new HomeMsg();
            msg.mOid = Wire.get(req.oid, "");
            msg.mPosType = Wire.get(req.posType, DriverMsgPayReq.DEFAULT_POSTYPE);
            msg.mPushTimeInSeconds = Wire.get(req.pushTime, DriverMsgPayReq.DEFAULT_PUSHTIME);
            msg.mExpireTime = Wire.get(req.expireTime, DriverMsgPayReq.DEFAULT_EXPIRETIME);
            msg.mTitle = Wire.get(req.title, "");
            msg.mText = Wire.get(req.text, "");
            msg.mPortalType = Wire.get(req.portalType, DriverMsgPayReq.DEFAULT_PORTALTYPE);
            msg.mPortalUrl = Wire.get(req.portalUrl, "");
            msg.mVoiceUrl = Wire.get(req.voiceUrl, "");
            // An absent msg_id becomes an empty string, keeping the non-null primary key rule
            // intact.
            msg.mMsgId = Wire.get(req.msg_id, "");
            // Both forced to 0, so the result is neither showable, voiced nor a system message,
            // whatever the request contains.
            msg.mShowType = 0;
            msg.mMsgType = 0;

            return msg;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Label shown with the message: text, its color and an optional icon; all three strings take
     * part in equals.
     */
    public static class TagBean implements Serializable {
        /**
         * 获取字体颜色
         */
        @SerializedName("color")
        public String mColor;
        /**
         * 获取字体内容
         */
        @SerializedName("text")
        public String mText;
        /**
         * 获取icon图标的url
         */
        @SerializedName("pic_url")
        public String mPicUrl;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (!(o instanceof TagBean)) return false;

            TagBean tagBean = (TagBean) o;

            // All three fields are compared null-safely, so two tags with every field null are
            // equal.
            return !(!java.util.Objects.equals(mColor, tagBean.mColor) ||
                    !Objects.equals(mText, tagBean.mText) ||
                    !Objects.equals(mPicUrl, tagBean.mPicUrl));
        }

        @Override
        public int hashCode() {
            return Objects.hash(mColor, mText, mPicUrl);
        }

        @Override
        public String toString() {
            return "TagBean{" +
                    "mColor='" + mColor + '\'' +
                    ", mText='" + mText + '\'' +
                    ", mPicUrl='" + mPicUrl + '\'' +
                    '}';
        }
    }


    /**
     * Button attached to a message; its text decides the view type, and type, text and url all
     * take part in equality.
     */
    public static class ActionButtonBean implements Serializable {
        /**
         * 按钮类型
         */
        @SerializedName("type")
        public int mType;
        @SerializedName("text")
        public String mText;
        @SerializedName("url")
        public String mUrl;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (!(o instanceof ActionButtonBean)) return false;

            ActionButtonBean that = (ActionButtonBean) o;

            return !(mType != that.mType ||
                    !Objects.equals(mText, that.mText) ||
                    !Objects.equals(mUrl, that.mUrl));
        }

        @Override
        public int hashCode() {
            return Objects.hash(mType, mText, mUrl);
        }

        @Override
        public String toString() {
            return "ActionButtonBean{" +
                    "mType=" + mType +
                    ", mText='" + mText + '\'' +
                    ", mUrl='" + mUrl + '\'' +
                    '}';
        }
    }

    /**
     * Bottom line of a message with the same shape as the action button; it is compared by type,
     * text and url.
     */
    public static class BottomBean implements Serializable {
        /**
         * 底部文字类型
         */
        @SerializedName("type")
        public int mType;

        @SerializedName("text")
        public String mText;

        @SerializedName("url")
        public String mUrl;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (!(o instanceof BottomBean)) return false;

            BottomBean that = (BottomBean) o;
            return !(mType != that.mType ||
                    !Objects.equals(mText, that.mText) ||
                    !Objects.equals(mUrl, that.mUrl));
        }

        @Override
        public int hashCode() {
            return Objects.hash(mType, mText, mUrl);
        }

        @Override
        public String toString() {
            return "BottomBean{" +
                    "mType=" + mType +
                    ", mText='" + mText + '\'' +
                    ", mUrl='" + mUrl + '\'' +
                    '}';
        }
    }

    /**
     * Serializable so a whole HomeMsg, including this nested object, can go through Java
     * serialization.
     */
    public static class DisappearStrategy implements Serializable {
        @SerializedName("disappear_msg_id")
        public String mDisappearMsgId;
        @SerializedName("disappear_type")
        public int mDisappearType;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (!(o instanceof DisappearStrategy)) return false;

            DisappearStrategy that = (DisappearStrategy) o;

            return !(mDisappearType != that.mDisappearType ||
                    !Objects.equals(mDisappearMsgId, that.mDisappearMsgId));
        }

        @Override
        public int hashCode() {
            return Objects.hash(mDisappearMsgId, mDisappearType);
        }

        @Override
        public String toString() {
            // The printed label says DisappearStrategyBean although the class is
            // DisappearStrategy.
            return "DisappearStrategyBean{" +
                    "mDisappearMsgId='" + mDisappearMsgId + '\'' +
                    ", mDisappearType=" + mDisappearType +
                    '}';
        }
    }

    /**
     * Small Gson-mapped pair of order id and jump type; unlike the other nested classes it is not
     * Serializable.
     */
    public static class OrderJump {
        @SerializedName("oid")
        public String orderId;

        @SerializedName("type")
        public int jumpType;

        /**
         * Treats null and blank ids alike, so an id made only of spaces reports no order.
         */
        public boolean hasOrderId() {
            return !SpannableUtilsKt.isBlankText(orderId);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof OrderJump)) return false;
            OrderJump orderJump = (OrderJump) obj;
            return jumpType == orderJump.jumpType && Objects.equals(orderId, orderJump.orderId);
        }


        @Override
        public int hashCode() {
            return Objects.hash(orderId, jumpType);
        }
    }
}
