/*
 * Builds one strive-result object for a broad order from one of four sources: a success, strived
 * or failed protobuf push, or the JSON body of an HTTP strive or query request. Each factory sets
 * resultCode and fills the inherited BroadOrderMsgInfo fields (title, text, reason, tenderer
 * info). The HTTP path picks a title from the server's title, then errmsg, then a bundled string
 * resource. For the WAIT code it also normalizes the polling settings. Push parsers return null
 * for a blank order id, so callers must check for null.
 */
package com.didi.sdk.business.broadorder.model;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.protobuf.OspreyOrderStriveFailReq;
import com.didi.sdk.foundation.protobuf.OspreyOrderStriveSuccReq;
import com.didi.sdk.foundation.protobuf.OspreyOrderStrivedReq;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Wire;

public class BroadOrderStriveResult extends BroadOrderMsgInfo {
    private static final String TAG = "BroadOrderStriveResult -> ";

    /**
     * Pushes yield SUCCESS, LATE_MISS or STRIVED_ORDER; the HTTP path yields SUCCESS,
     * STRIVED_ORDER, ORDER_CANCEL, WAIT or OTHER depending on errno.
     */
    public enum StriveOrderResultCode {
        SUCCESS,
        WAIT,
        STRIVED_ORDER,
        ORDER_CANCEL,
        LATE_MISS,
        OTHER
    }
    /**
     * Raw JSON text of a nested message, read by resolveMsgInfo for errno 2002 and by the blank
     * check in fixApiBugAbout_dStrvieOrder.
     */
    @SerializedName("message_info")
    public String msgInfo;

    /**
     * Has no SerializedName, so Gson would fill it only from a resultCode key; every factory
     * overwrites it afterwards.
     */
    public StriveOrderResultCode resultCode;
    @SerializedName("tts")
    public String tts;
    // 抢单方式
    @SerializedName("strive_type")
    public int striveType;

    // urge 未收到抢单结果推送超时时间
    // unit: 秒
    @SerializedName("yuying_timeout")
    public long waitPushStriveResult = 9L;
    // urge http请求抢单重试次数
    @SerializedName("yuying_query_cnt")
    public int maxRetryCount = 3;
    // urge http请求抢单间隔时间
    // unit: 秒
    @SerializedName("yuying_query_freq")
    public long waitHttpStriveResult = 3L;

    /**
     * Gson instantiates through this no-arg constructor, so the field initializers (9, 3, 3) stay
     * in effect when the JSON omits the yuying_* keys.
     */
    public BroadOrderStriveResult() {
    }

    public BroadOrderStriveResult(String orderID) {
        super(orderID);
    }

    public StriveOrderResultCode getStriveOrderResultCode() {
        return resultCode;
    }

    protected void setStriveOrderResultCode(StriveOrderResultCode code) {
        this.resultCode = code;
    }

    @Override
    public String toString() {
        return "BroadOrderStriveResult{" +
                "errmsg='" + errmsg + '\'' +
                ", errno=" + errno +
                ", mOrderID='" + mOrderID + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mText='" + mText + '\'' +
                ", mMyTendererInfo=" + mMyTendererInfo +
                ", mCompareTendererInfo=" + mCompareTendererInfo +
                ", mReason='" + mReason + '\'' +
                ", mSecondText='" + mSecondText + '\'' +
                ", msgInfo='" + msgInfo + '\'' +
                ", resultCode=" + resultCode +
                ", striveType=" + striveType +
                ", waitPushStriveResult=" + waitPushStriveResult +
                ", maxRetryCount=" + maxRetryCount +
                ", waitHttpStriveResult=" + waitHttpStriveResult +
                '}';
    }

    /**
     * A missing strive_type falls back to the protobuf default and rst_tts goes to mReason; title
     * and text are left unset.
     */
    public static BroadOrderStriveResult parseFromStriveSucceedPush(OspreyOrderStriveSuccReq msg) {
        String orderID = Wire.get(msg.oid, "");
        if (SpannableUtilsKt.isBlankText(orderID)) {
            Logger2.getInstance().debug(TAG + "Cancel parseFromStriveSucceedPush. (empty oid)");
            return null;
        }

        BroadOrderStriveResult result = new BroadOrderStriveResult(orderID);
        result.setStriveOrderResultCode(StriveOrderResultCode.SUCCESS);
        result.mReason = Wire.get(msg.rst_tts, "");
        result.striveType = Wire.get(msg.strive_type, OspreyOrderStriveSuccReq.DEFAULT_STRIVE_TYPE)
                .intValue();
        return result;
    }

    /**
     * A strived push maps to LATE_MISS, not STRIVED_ORDER; self_info and other_info become the own
     * and the compared tenderer info.
     */
    public static BroadOrderStriveResult parseFromBroadOrderStrivedPush(OspreyOrderStrivedReq msg) {
        String orderID = Wire.get(msg.oid, "");
        if (SpannableUtilsKt.isBlankText(orderID)) {
            Logger2.getInstance().debug(TAG + "Cancel parseFromBroadOrderStrivedPush. (empty oid)");
            return null;
        }

        BroadOrderStriveResult result = new BroadOrderStriveResult(orderID);
        result.setStriveOrderResultCode(StriveOrderResultCode.LATE_MISS);
        result.mTitle = Wire.get(msg.title, "");
        result.mText = Wire.get(msg.text, "");
        result.mReason = Wire.get(msg.rst_tts, "");
        result.mSecondText = Wire.get(msg.second_text, "");

        // 司机数据
        result.mMyTendererInfo = BroadOrderMsgInfo.TenderInfo.fromDriverDiffInfo(msg.self_info);
        result.mCompareTendererInfo = BroadOrderMsgInfo.TenderInfo.fromDriverDiffInfo(msg.other_info);

        return result;
    }

    /**
     * A failed push maps to STRIVED_ORDER and is otherwise read field for field like the strived
     * push.
     */
    public static BroadOrderStriveResult parseFromBroadOrderStriveFailedPush(OspreyOrderStriveFailReq msg) {
        String orderID = Wire.get(msg.oid, "");
        if (SpannableUtilsKt.isBlankText(orderID)) {
            Logger2.getInstance().debug(TAG + "Cancel parseFromBroadOrderStriveFailedPush. (empty oid)");
            return null;
        }

        BroadOrderStriveResult result = new BroadOrderStriveResult(orderID);
        result.setStriveOrderResultCode(StriveOrderResultCode.STRIVED_ORDER);
        result.mTitle = Wire.get(msg.title, "");
        result.mText = Wire.get(msg.text, "");
        result.mReason = Wire.get(msg.rst_tts, "");
        result.mSecondText = Wire.get(msg.second_text, "");

        // 司机数据
        result.mMyTendererInfo = BroadOrderMsgInfo.TenderInfo.fromDriverDiffInfo(msg.self_info);
        result.mCompareTendererInfo = BroadOrderMsgInfo.TenderInfo.fromDriverDiffInfo(msg.other_info);

        return result;
    }

    // Maps the errno of the response to a strive result code.
    public static BroadOrderStriveResult parseFromResponseOfStriveRequest(String resp) {
        // Gson returns null for a null or empty body, so result.errno then throws and lands in the
        // catch just as a syntax error does.
        BroadOrderStriveResult result;
        int errno;

        try {
            result = new Gson().fromJson(resp, BroadOrderStriveResult.class);
            errno = result.errno;
        } catch (Exception e) {
            Logger2.getInstance().debug(TAG + "Failed to parseFromResponseOfStriveRequest. " + e.getMessage());

            // Fallback that re-reads only errno through BaseNetResponse; nothing else from that
            // parse is copied onto result, so its titles come from string resources.
            result = new BroadOrderStriveResult("");
            try {
                BaseNetResponse baseNetResponse = new Gson().fromJson(resp, BaseNetResponse.class);
                errno = baseNetResponse.errno;

            } catch (JsonSyntaxException | NullPointerException jsonSyntaxException) {
                result.setStriveOrderResultCode(StriveOrderResultCode.OTHER);
                result.setTitle(getString(2131755472));
                return result;
            }
        }

        if (errno == 0) {
            result.setStriveOrderResultCode(StriveOrderResultCode.SUCCESS);

        } else if (errno == 2002) {
            result.setStriveOrderResultCode(StriveOrderResultCode.STRIVED_ORDER);
            if (TextUtils.isEmpty(result.mTitle)) {
                result.mTitle = !TextUtils.isEmpty(result.errmsg) ? result.errmsg :
                        getString(2131755477);
            }
            // Runs after the title fallback, so a parseable message_info replaces that title, the
            // order id, texts and tenderer info with its own values, even empty ones.
            resolveMsgInfo(result);

        } else if (errno == 2003 || errno == 1004) {
            result.setStriveOrderResultCode(StriveOrderResultCode.ORDER_CANCEL);
            if (TextUtils.isEmpty(result.mTitle)) {
                result.mTitle = !TextUtils.isEmpty(result.errmsg) ? result.errmsg :
                        getString(2131755476);
            }

        } else if (errno == 2004) {
            result.setStriveOrderResultCode(StriveOrderResultCode.OTHER);
            ensureTitleNoEmpty(result, 2131755458);

        } else if (errno == 2005) {
            result.setStriveOrderResultCode(StriveOrderResultCode.OTHER);
            ensureTitleNoEmpty(result, 2131755459);

        } else if (errno == 2009 || errno == 22130) {
            // 耗时
            result.setStriveOrderResultCode(StriveOrderResultCode.WAIT);
            // Converts seconds to milliseconds and uses 9 for a missing or non-positive value:
            // yuying_timeout 0 gives 9000, 5 gives 5000. waitHttpStriveResult stays in seconds, so
            // the two fields end up in different units.
            result.waitPushStriveResult = (result.waitPushStriveResult > 0
                    ? result.waitPushStriveResult : 9L) * 1000L;
            result.maxRetryCount = result.maxRetryCount > 0
                    ? result.maxRetryCount : 3;
            result.waitHttpStriveResult = result.waitHttpStriveResult > 0
                    ? result.waitHttpStriveResult : 3L;

        } else {
            result.setStriveOrderResultCode(StriveOrderResultCode.OTHER);
            ensureTitleNoEmpty(result, 2131755472);
        }

        return result;
    }

    /**
     * Needs AppContextProvider to hold a context; the ids are app string resources.
     */
    private static String getString(int id) {
        Context context = AppContextProvider.getInstance().getContext();
        return context.getString(id);
    }

    /**
     * When fromJson returns null, result keeps all its current fields.
     */
    protected static void resolveMsgInfo(BroadOrderStriveResult result) {
        BroadOrderMsgInfo msgInfo = BroadOrderMsgInfo.fromJson(result.msgInfo);
        if (msgInfo != null) {
            result.mOrderID = msgInfo.mOrderID;
            result.mTitle = msgInfo.mTitle;
            result.mText = msgInfo.mText;
            result.mSecondText = msgInfo.mSecondText;
            result.mReason = msgInfo.mReason;
            result.mMyTendererInfo = msgInfo.mMyTendererInfo;
            result.mCompareTendererInfo = msgInfo.mCompareTendererInfo;
        }
    }

    /**
     * Query responses share the errno mapping, so errno 2009 here also yields WAIT with the
     * timeout converted to milliseconds.
     */
    public static BroadOrderStriveResult parseFromResponseOfQueryStriveRequest(String resp) {
        return parseFromResponseOfStriveRequest(resp);
    }

    /**
     * The title is set only when it is empty, taking errmsg when present and otherwise the given
     * resource string.
     */
    protected static void ensureTitleNoEmpty(BroadOrderStriveResult result, int defaultStrID) {
        if (TextUtils.isEmpty(result.mTitle)) {
            result.mTitle = !TextUtils.isEmpty(result.errmsg) ? result.errmsg : getString(defaultStrID);
        }
    }

    /**
     * Sets mText to null only when orderInCache.isNotZhipaiOrder() is true and msgInfo is blank;
     * orderInCache must not be null.
     */
    public void fixApiBugAbout_dStrvieOrder(BroadOrder orderInCache) {
        if (orderInCache.isNotZhipaiOrder()) {
            if (SpannableUtilsKt.isBlankText(this.msgInfo)) {
                this.mText = null;
            }
        }
    }
}
