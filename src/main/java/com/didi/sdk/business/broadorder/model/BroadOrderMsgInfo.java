/*
 * Models a strive-result message: the order id, title, text, a spoken reason and a second line,
 * plus two TenderInfo blocks for the driver's own figures and a compared driver's figures.
 * fromJson fills everything through Gson field annotations. TenderInfo can also come from an
 * OspreyDriverDiffInfo protobuf in two ways: fromDriverDiffInfo keeps nulls and the field
 * defaults, while fromProto swaps in Wire defaults. Its multi_list entries become DiffMultiInfo
 * copies through setDiffMultiInfo.
 */
package com.didi.sdk.business.broadorder.model;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.didi.sdk.foundation.protobuf.OspreyDriverDiffInfo;
import com.didi.sdk.foundation.protobuf.OspreyDriverDiffMultiInfo;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.squareup.wire.Wire;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Can be built from JSON through fromJson, or field by field through the setters and
 * TenderInfo.fromProto.
 */
public class BroadOrderMsgInfo extends BaseNetResponse{
    /**
     * Prefix for log lines written by fromJson.
     */
    private static final String TAG = "BroadOrderMsgInfo -> ";
    @SerializedName("oid")
    protected String mOrderID;
    @SerializedName("title")
    protected String mTitle;
    @SerializedName("text")
    protected String mText;
    /**
     * The JSON key "rst_tts" fills mReason, which getReason and setReason expose.
     */
    @SerializedName("rst_tts")
    protected String mReason;
    @SerializedName("second_text")
    protected String mSecondText;
    /**
     * self_info holds the driver's own figures, and other_info holds the figures of the driver
     * compared against.
     */
    @SerializedName("self_info")
    protected TenderInfo mMyTendererInfo;
    @SerializedName("other_info")
    protected TenderInfo mCompareTendererInfo;

    /**
     * Gson calls this no-arg constructor when it builds an instance in fromJson.
     */
    public BroadOrderMsgInfo() {

    }

    public BroadOrderMsgInfo(String orderId) {
        mOrderID = orderId;
    }

    /**
     * Returns null for empty input or malformed JSON. The failure is logged at info level, not
     * thrown.
     */
    public static BroadOrderMsgInfo fromJson(String msg) {
        if (SpannableUtilsKt.isBlankText(msg)) {
            return null;
        }
        BroadOrderMsgInfo response = null;
        try {
            // A new Gson is made on each call. Any parse exception is caught, so response stays
            // null and the caller gets null.
            response = new Gson().fromJson(msg, BroadOrderMsgInfo.class);
        } catch (Exception e) {
            Logger2.getInstance().info(TAG + "Failed to resolveMsgInfo. " + e.getLocalizedMessage());
        }
        return response;
    }

    public String getReason() {
        return mReason;
    }

    public void setReason(String reason) {
        mReason = reason;
    }

    public String getSecondText() {
        return mSecondText;
    }

    public void setSecondText(String secondText) {
        this.mSecondText = secondText;
    }

    public String getOrderID() {
        return mOrderID;
    }

    public void setOrderID(String orderID) {
        this.mOrderID = orderID;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public TenderInfo getMyTendererInfo() {
        return mMyTendererInfo;
    }

    public void setMyTendererInfo(TenderInfo MyTendererInfo) {
        // A null argument keeps the current value rather than clearing it.
        if (MyTendererInfo != null) {
            mMyTendererInfo = MyTendererInfo;
        }
    }

    public TenderInfo getCompareTendererInfo() {
        return mCompareTendererInfo;
    }

    public void setCompareTendererInfo(TenderInfo compareTendererInfo) {
        // As with setMyTendererInfo, null is ignored instead of clearing the field.
        if (compareTendererInfo != null) {
            mCompareTendererInfo = compareTendererInfo;
        }
    }

    public static class TenderInfo implements Serializable {

        /**
         * multi is an int here, while new_multi is kept as a string.
         */
        @SerializedName("multi")
        private int mMulti;
        @SerializedName("new_multi")
        private String mNewMulti;
        /**
         * Gson keeps these -1 and -99999 defaults when the JSON omits "leng" or "buff".
         */
        @SerializedName("leng")
        private int mLeng = -1;
        /**
         * mLeng starts at -1 and mBuff at -99999, so when a source leaves them out these values
         * remain.
         */
        @SerializedName("buff")
        private int mBuff = -99999;
        @SerializedName("name")
        private String mName;
        @SerializedName("multi_desc")
        private String mMultiDesc;
        @SerializedName("leng_desc")
        private String mLengDesc;
        @SerializedName("buff_desc")
        private String mBuffDesc;
        @SerializedName("license")
        private String mLicense;
        /**
         * Filled either by Gson from "multi_list" or by setDiffMultiInfo converting proto entries.
         */
        @SerializedName("multi_list")
        private List<DiffMultiInfo> mDiffMultiInfo;

        public void setMulti(int multi) {
            mMulti = multi;
        }

        public void setNewMulti(String newMulti) {
            mNewMulti = newMulti;
        }

        public void setLeng(int leng) {
            mLeng = leng;
        }

        public void setBuff(int buff) {
            mBuff = buff;
        }

        public void setName(String name) {
            mName = name;
        }

        public void setMultiDesc(String multiDesc) {
            mMultiDesc = multiDesc;
        }

        public void setLengDesc(String lengDesc) {
            mLengDesc = lengDesc;
        }

        public void setBuffDesc(String buffDesc) {
            mBuffDesc = buffDesc;
        }

        public void setLicense(String license) {
            mLicense = license;
        }

        /**
         * A null list leaves mDiffMultiInfo unchanged. A non-null list replaces it with a new list
         * of converted entries, in the same order.
         */
        /** The driver's figures from a strive push, or null without them. Absent numbers keep the defaults. */
        public static TenderInfo fromDriverDiffInfo(com.didi.sdk.foundation.protobuf.OspreyDriverDiffInfo info) {
            if (info == null) {
                return null;
            }
            // Each boxed number is checked before the int setter is called, because unboxing a
            // null would throw. For example, a null info.buff leaves mBuff at -99999.
            TenderInfo t = new TenderInfo();
            if (info.multi != null) t.setMulti(info.multi);
            if (info.leng != null) t.setLeng(info.leng);
            if (info.buff != null) t.setBuff(info.buff);
            // The string fields are copied as they are, so absent values stay null here, unlike
            // fromProto, which turns them into "".
            t.setNewMulti(info.new_multi);
            t.setName(info.name);
            t.setMultiDesc(info.multi_desc);
            t.setLengDesc(info.leng_desc);
            t.setBuffDesc(info.buff_desc);
            t.setLicense(info.license);
            t.setDiffMultiInfo(info.multi_list);
            return t;
        }

        public void setDiffMultiInfo(List<OspreyDriverDiffMultiInfo> diffMultiInfoList) {
            // A non-null list replaces mDiffMultiInfo with a new list, one converted entry per
            // source entry. An empty source list therefore gives an empty list, not null.
            if (diffMultiInfoList != null) {
                mDiffMultiInfo = new ArrayList<>();
                for (OspreyDriverDiffMultiInfo info : diffMultiInfoList) {
                    // A null element still adds an entry: DiffMultiInfo(null) has null strings and
                    // style 0.
                    mDiffMultiInfo.add(new DiffMultiInfo(info));
                }
            }
        }

        public static class DiffMultiInfo implements Serializable {
            @SerializedName("multi")
            private String mMulti;
            @SerializedName("style")
            private int mStyle;
            @SerializedName("multi_desc")
            private String mMultiDesc;

            public DiffMultiInfo() {
            }

            /**
             * A null source leaves mMulti and mMultiDesc null and mStyle 0.
             */
            public DiffMultiInfo(OspreyDriverDiffMultiInfo info) {
                if (info != null) {
                    // The proto multi value is stored as its string form, and a missing value
                    // stays null instead of becoming "null".
                    mMulti = info.multi != null ? String.valueOf(info.multi) : null;
                    mMultiDesc = info.multi_desc;
                    // A missing style becomes 0 rather than throwing on unboxing.
                    mStyle = info.style != null ? info.style : 0;
                }
            }
        }

        /**
         * diffInfo must be non-null. Absent fields take the proto defaults or "".
         */
        public static TenderInfo fromProto(OspreyDriverDiffInfo diffInfo) {
            // Every field goes through Wire.get. Absent numbers take the proto DEFAULT constants
            // instead of the -1 and -99999 initializers, and absent strings become "".
            TenderInfo tenderInfo = new TenderInfo();
            tenderInfo.setMulti(Wire.get(diffInfo.multi, OspreyDriverDiffInfo.DEFAULT_MULTI));
            tenderInfo.setLeng(Wire.get(diffInfo.leng, OspreyDriverDiffInfo.DEFAULT_LENG));
            // The buff default is taken from the DEFAULT_LENG constant, the same constant used for
            // leng on the line above.
            tenderInfo.setBuff(Wire.get(diffInfo.buff, OspreyDriverDiffInfo.DEFAULT_LENG));
            tenderInfo.setName(Wire.get(diffInfo.name, ""));
            tenderInfo.setMultiDesc(Wire.get(diffInfo.multi_desc, ""));
            tenderInfo.setLengDesc(Wire.get(diffInfo.leng_desc, ""));
            tenderInfo.setBuffDesc(Wire.get(diffInfo.buff_desc, ""));
            tenderInfo.setNewMulti(Wire.get(diffInfo.new_multi, ""));
            tenderInfo.setLicense(Wire.get(diffInfo.license, ""));
            // When multi_list is absent, the proto's default list is passed and converted entry by
            // entry, so mDiffMultiInfo is set from that default list rather than left unchanged.
            tenderInfo.setDiffMultiInfo(Wire.get(diffInfo.multi_list, OspreyDriverDiffInfo.DEFAULT_MULTI_LIST));
            return tenderInfo;
        }
    }
}
