/*
 * Gson-mapped home-page message, also the object HomeMsgDb stores and reads through HomeMsgDao.
 * Integer flags are kept as delivered, and small helpers read the few that callers test: type 1,
 * show type, voice, urgency and the disappear time. The nested types map optional sub-objects,
 * which stay null when their keys are absent.
 */
package com.zenvinia.driver.msg.homepage.db;

import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TimeUtil;

import java.io.Serializable;

public class HomeMsg implements Serializable {


    /**
     * HomeMsgRedDotView uses this to skip type-1 messages when deciding whether to show the dot.
     */
    public boolean isMsgTypeOne() {
        return mMsgType == 1;
    }

    public boolean hasShowType() {
        // 0 means no show type was delivered, since an int field stays 0 when its key is missing.
        return mShowType != 0;
    }

    public boolean isExpired() {
        // 0 means the message never expires. Otherwise the value is compared with
        // TimeUtil.currentTimeSeconds, so it must be in seconds. For example, 1000 against a
        // current 1001 is expired, while an exact match is not.
        return mDisappearTime != 0 && mDisappearTime < TimeUtil.currentTimeSeconds();
    }

    public boolean hasVoicePlayback() {
        // Needs both show type 2 and a voiceUrl that StringUtil.isEmpty rejects as empty for
        // false; show type 2 with no URL gives false.
        return mShowType == 2 && !StringUtil.isEmpty(mVoiceUrl);
    }

    public boolean isUrgent() {
        // Only exactly 1 counts; 0, 2 or a missing key is not urgent.
        return mUrgent == 1;
    }

    @SerializedName("msg_id")
    public String mMsgId;
    @SerializedName("uid")
    public String mUid;
    @SerializedName("is_read")
    public int mRead;
    @SerializedName("scene_type")
    public int mSceneType;
    @SerializedName("title")
    public String mTitle;
    @SerializedName("sub_title")
    public String mSubTitle;
    @SerializedName("tts_text")
    public String mTtsText;
    @SerializedName("disappear_time")
    public long mDisappearTime;
    @SerializedName("text")
    public String mText;
    @SerializedName("sub_text")
    public String mSubText;
    @SerializedName("msg_type")
    public int mMsgType;
    @SerializedName("msg_sub_type")
    public int mMsgSubType;
    @SerializedName("left_pic_url")
    public String mLeftPicUrl;
    @SerializedName("could_cancel")
    public int mCouldCancel;
    @SerializedName("show_in_msg_list")
    public int mShowInMsgList;
    @SerializedName("source")
    public String mSource;
    /**
     * These keys are camelCase, while most others are snake_case. Each SerializedName must match
     * the payload exactly.
     */
    @SerializedName("posType")
    public int mPosType;
    @SerializedName("showType")
    public int mShowType;
    @SerializedName("pushTime")
    public int mPushTime;
    @SerializedName("expireTime")
    public int mExpireTime;
    @SerializedName("voiceUrl")
    public String mVoiceUrl;
    @SerializedName("portalType")
    public int mPortalType;
    @SerializedName("portalUrl")
    public String mPortalUrl;
    @SerializedName("urgent")
    public int mUrgent;
    @SerializedName("picUrl")
    public String mPicUrl;
    @SerializedName("redirect_type")
    public int mRedirectType;
    @SerializedName("announceType")
    public int mAnnounceType;
    @SerializedName("bc_type")
    public int mBcType;
    @SerializedName("h5_text")
    public String mH5Text;
    @SerializedName("needPublicParams")
    public int mNeedPublicParams;
    @SerializedName("needShow")
    public int mNeedShow;
    @SerializedName("extendValue")
    public String mExtendValue;
    @SerializedName("oid")
    public String mOid;
    @SerializedName("statistics_content")
    public String mStatisticsContent;
    /**
     * These nested objects stay null when their key is absent, so check them before reading.
     */
    @SerializedName("disappear_strategy")
    public DisappearStrategy mDisappearStrategy;
    @SerializedName("tag")
    public Tag mTag;
    @SerializedName("action_button")
    public ActionButton mActionButton;
    @SerializedName("bottom")
    public Bottom mBottom;

    public static class DisappearStrategy {


        @SerializedName("disappear_msg_id")
        public String mDisappearMsgId;
        @SerializedName("disappear_type")
        public int mDisappearType;

        @Override
        public String toString() {
            // The printed label is DisappearStrategyBean, not the class name, so log searches must
            // use the printed label.
            return "DisappearStrategyBean{" +
                    "mDisappearMsgId='" + mDisappearMsgId + '\'' +
                    ", mDisappearType=" + mDisappearType +
                    '}';
        }
    }

    public static class Bottom {


        @SerializedName("type")
        public int mType;
        @SerializedName("text")
        public String mText;
        @SerializedName("url")
        public String mUrl;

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
     * Has the same type, text and url shape as Bottom, but is mapped separately so each payload
     * key decodes into its own class.
     */
    public static class ActionButton {


        @SerializedName("type")
        public int mType;
        @SerializedName("text")
        public String mText;
        @SerializedName("url")
        public String mUrl;

        @Override
        public String toString() {
            return "ActionButtonBean{" +
                    "mType=" + mType +
                    ", mText='" + mText + '\'' +
                    ", mUrl='" + mUrl + '\'' +
                    '}';
        }
    }

    public static class Tag {


        @SerializedName("color")
        public String mColor;
        @SerializedName("text")
        public String mText;
        @SerializedName("pic_url")
        public String mPicUrl;

        @Override
        public String toString() {
            return "TagBean{" +
                    "mColor='" + mColor + '\'' +
                    ", mText='" + mText + '\'' +
                    ", mPicUrl='" + mPicUrl + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Lists every field, with nested objects printed through their own toString. A new field
        // must be added here by hand to appear in logs.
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
                ", mPushTime=" + mPushTime +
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
}
