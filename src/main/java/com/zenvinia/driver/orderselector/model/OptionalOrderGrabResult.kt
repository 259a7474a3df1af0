/*
 * Turns the server's JSON reply to an optional-order grab request into an OptionalOrderGrabResult,
 * a BroadOrderStriveResult subtype that also carries a nested data block. parseFromResponse
 * deserializes the reply with Gson. It then fills title and text from message info and from data,
 * and maps errno to a StriveOrderResultCode, adding fallback titles and wait timing where needed.
 * The other factories wrap an existing strive result or a cancellation into the same type, so
 * callers handle one class. Data and TipsInfo are Gson models whose values are read through
 * getters.
 */
package com.zenvinia.driver.orderselector.model

import android.text.TextUtils
import com.didi.sdk.foundation.logger.Logger
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.zenvinia.driver.R
import com.zenvinia.driver.app.DriverApplication
import com.zenvinia.driver.broadorder.model.BroadOrderResultCancelled
import com.zenvinia.driver.broadorder.model.BroadOrderStriveResult
import com.zenvinia.driver.carstatus.model.SetOnlineStatusResponse
import com.zenvinia.driver.util.StringUtil
import java.io.Serializable

/**
 * 可选订单抢单结果
 */
data class OptionalOrderGrabResult(@SerializedName("data") val data: Data? = null) : BroadOrderStriveResult() {

    companion object {

        /**
         * JvmStatic exposes this to Java callers as a static method; it only delegates to
         * parseFromResponse.
         */
        @JvmStatic
        fun parseFromStriveRequest(responseStr: String?): OptionalOrderGrabResult {
            return parseFromResponse(responseStr)
        }

        fun fromStriveResult(striveResult: BroadOrderStriveResult): OptionalOrderGrabResult {
            // Returns the same instance when it already has this type. Otherwise it copies the
            // fields through the secondary constructor, so the new result's data stays null.
            return striveResult as? OptionalOrderGrabResult ?: OptionalOrderGrabResult(striveResult)
        }

        fun fromCancelledResult(striveResult: BroadOrderResultCancelled): OptionalOrderGrabResult {
            // A cancellation carries no errno here, so the result is built directly as
            // ORDER_CANCEL, with the cancel message as its title and an empty text.
            return OptionalOrderGrabResult().apply {
                mOrderID = striveResult.mOrderId
                resultCode = BroadOrderStriveResult.StriveOrderResultCode.ORDER_CANCEL
                title = striveResult.mMsg
                text = ""
            }
        }

        fun parseFromResponse(responseStr: String?): OptionalOrderGrabResult {
            var parsed: OptionalOrderGrabResult
            var errno: Int
            try {
                parsed = Gson().fromJson(responseStr, OptionalOrderGrabResult::class.java)
                errno = parsed.errno
            } catch (e: Exception) {
                Logger.Companion.getInstance().error("OptionalOrderGrabResult -> Failed to parseFromResponseOfStriveRequest. " + e.message)
                parsed = OptionalOrderGrabResult()
                // If full parsing throws, a second parse is tried only to recover errno onto an
                // empty result. If that also throws, the result is OTHER with a generic failure
                // title and is returned early, skipping message resolution and errno mapping.
                errno = try {
                    Gson().fromJson(responseStr, OptionalOrderGrabResult::class.java).errno
                } catch (e: Exception) {
                    parsed.striveOrderResultCode = BroadOrderStriveResult.StriveOrderResultCode.OTHER
                    parsed.title = DriverApplication.getInstance().getString(R.string.spd_strive_order_fail_other)
                    return parsed
                }
            }
            // Order matters here: message info and data fill title and text first, so the
            // ensureTitleNoEmpty fallbacks below apply only when the reply supplied no title at
            // all.
            resolveMsgInfo(parsed)
            parsed.resolveTitleText()
            when (errno) {
                0 -> {
                    parsed.striveOrderResultCode = BroadOrderStriveResult.StriveOrderResultCode.SUCCESS
                }

                2002 -> {
                    parsed.striveOrderResultCode = BroadOrderStriveResult.StriveOrderResultCode.STRIVED_ORDER
                    parsed.ensureTitleNoEmpty(R.string.spd_strive_order_fail_strived)
                }

                // Both errno values are treated as a cancelled order and share the same fallback
                // title.
                2003, 1004 -> {
                    parsed.striveOrderResultCode = BroadOrderStriveResult.StriveOrderResultCode.ORDER_CANCEL
                    parsed.ensureTitleNoEmpty(R.string.spd_strive_order_fail_pass)
                }

                2004 -> {
                    parsed.striveOrderResultCode = BroadOrderStriveResult.StriveOrderResultCode.OTHER
                }

                2005 -> {
                    parsed.striveOrderResultCode = BroadOrderStriveResult.StriveOrderResultCode.OTHER
                }

                // Non-positive wait values get defaults. waitPushStriveResult is also multiplied
                // by 1000, so 0 becomes 9000 and 5 becomes 5000. waitHttpStriveResult is left
                // unscaled, with a default of 3, and maxRetryCount defaults to 3.
                2009, 22130 -> {
                    parsed.striveOrderResultCode = BroadOrderStriveResult.StriveOrderResultCode.WAIT
                    parsed.waitPushStriveResult = (if (parsed.waitPushStriveResult <= 0L) 9L else parsed.waitPushStriveResult) * 1000L
                    parsed.maxRetryCount = if (parsed.maxRetryCount <= 0) 3 else parsed.maxRetryCount
                    parsed.waitHttpStriveResult = if (parsed.waitHttpStriveResult <= 0L) 3L else parsed.waitHttpStriveResult
                }

                else -> {
                    parsed.striveOrderResultCode = BroadOrderStriveResult.StriveOrderResultCode.OTHER
                }
            }

            return parsed
        }
    }

    /**
     * Copies each field shown from the base result; the base's striveOrderResultCode is written
     * into resultCode.
     */
    public constructor(striveResult: BroadOrderStriveResult) : this() {
        this.errno = striveResult.errno
        this.errmsg = striveResult.errmsg
        orderID = striveResult.orderID
        title = striveResult.title
        text = striveResult.text
        reason = striveResult.reason
        secondText = striveResult.secondText
        msgInfo = striveResult.msgInfo
        striveType = striveResult.striveType
        resultCode = striveResult.striveOrderResultCode
        waitPushStriveResult = striveResult.waitPushStriveResult
        maxRetryCount = striveResult.maxRetryCount
        waitHttpStriveResult = striveResult.waitHttpStriveResult
    }

    /**
     * Top-level title and text take precedence. Values from data only fill fields that are still
     * empty, and empty values in data are ignored.
     */
    private fun resolveTitleText() {
        if (StringUtil.isEmpty(mTitle)) {
            if (data != null && !StringUtil.isEmpty(data.getTitle())) {
                mTitle = data.getTitle()
            }
        }

        if (StringUtil.isEmpty(mText)) {
            if (data != null && !StringUtil.isEmpty(data.getText())) {
                mText = data.getText()
            }
        }
    }

    /**
     * Keeps any non-empty title and otherwise loads the given string resource through the
     * application instance.
     */
    fun ensureTitleNoEmpty(stringRes: Int) {
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = DriverApplication.getInstance().getString(stringRes)
        }
    }

    /**
     * Deserialized from the reply's data object. Because it extends TipsInfo, its title, text and
     * button fields are read from that same object alongside closed, set_online_check and
     * speed_check.
     */
    data class Data(
        @SerializedName("closed")
        private var disallowInfo: OrderSelectorDisableInfo? = null,

        /**
         * 上线状态检查的拦截数据
         */
        @SerializedName("set_online_check")
        private var startOffInterceptInfo: SetOnlineStatusResponse? = null,

        /**
         * 速度检查的拦截提示数据
         */
        @SerializedName("speed_check")
        private var speedInterceptInfo: SpeedInterceptInfo? = null,
    ) : TipsInfo() {
        fun getDisallowInfo(): OrderSelectorDisableInfo? {
            return disallowInfo
        }

        fun getStartOffInterceptInfo(): SetOnlineStatusResponse? {
            return startOffInterceptInfo
        }

        fun getSpeedInterceptInfo(): SpeedInterceptInfo? {
            return speedInterceptInfo
        }
    }

    /**
     * Fields are private and set only through the constructor or Gson. dialogBtnCountDownInSeconds
     * stays 0 when msg_button_time is absent.
     */
    open class TipsInfo(
        @SerializedName("title")
        private var title: String? = null,

        @SerializedName("text")
        private var text: String? = null,

        @SerializedName("pic_url")
        private var iconUrl: String? = null,

        @SerializedName("msg_button")
        private var dialogBtnText: String? = null,

        @SerializedName("msg_button_sub_text")
        private var dialogBtnCountDownDesc: String? = null,

        @SerializedName("msg_button_time")
        private var dialogBtnCountDownInSeconds: Int = 0,
    ) : Serializable {
        fun getTitle(): String? {
            return title
        }

        fun getText(): String? {
            return text
        }

        fun getDialogBtnText(): String? {
            return dialogBtnText
        }

        fun getDialogBtnCountDownInSeconds(): Int = dialogBtnCountDownInSeconds
    }
}
