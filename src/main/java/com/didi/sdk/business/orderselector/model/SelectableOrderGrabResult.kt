/*
 * Builds a SelectableOrderGrabResult from three kinds of strive outcome: an existing
 * BroadOrderStriveResult is adopted or copied, a cancellation event is wrapped, and a raw HTTP
 * body is parsed with Gson. For the raw body, parseFromStriveRequest fills blank top-level title
 * and text from the nested data block. It then maps the server errno onto a StriveOrderResultCode
 * and adds default titles or wait timings per case. Data carries extra check payloads on top of
 * the tip fields shared through TipsInfo.
 */
package com.didi.sdk.business.orderselector.model

import android.text.TextUtils
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.business.broadorder.model.BroadOrderResultCancelled
import com.didi.sdk.business.broadorder.model.BroadOrderStriveResult
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.StringUtil
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Errno, title, text and the retry fields live in the parent class; only the data block is added,
 * and it stays null unless Gson filled it.
 */
data class SelectableOrderGrabResult(
    @SerializedName("data") val data: Data? = null
) : BroadOrderStriveResult() {

    /**
     * Copies the listed parent fields from another result; data stays null because the source has
     * no such block.
     */
    constructor(striveResult: BroadOrderStriveResult) : this() {
        errno = striveResult.errno
        errmsg = striveResult.errmsg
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

    companion object {

        private const val TAG = "OptionalOrderGrabResult -> "

        @JvmStatic
        fun parseFrom(striveResult: BroadOrderStriveResult): SelectableOrderGrabResult {
            // The same instance comes back when it already is this subtype, so its data block
            // survives; otherwise a copy without data is built.
            return if (striveResult is SelectableOrderGrabResult) {
                striveResult
            } else {
                SelectableOrderGrabResult(striveResult)
            }
        }

        @JvmStatic
        fun parseFrom(striveResult: BroadOrderResultCancelled): SelectableOrderGrabResult {
            // No errno is involved here: the cancel code is set directly, the message becomes the
            // title and text is emptied.
            return SelectableOrderGrabResult().apply {
                mOrderID = striveResult.mOrderId
                resultCode = StriveOrderResultCode.ORDER_CANCEL
                title = striveResult.mMsg
                text = ""
            }
        }

        @JvmStatic
        fun parseFromStriveRequest(responseBody: String?): SelectableOrderGrabResult {
            var result: SelectableOrderGrabResult
            var errno = 0
            try {
                result = Gson().fromJson(responseBody, SelectableOrderGrabResult::class.java)
                errno = result.errno
            } catch (e: Exception) {
                Logger2.get().d(TAG + "Failed to parseFromResponseOfStriveRequest. " + e.message)
                result = SelectableOrderGrabResult()
                try {
                    // only the error code is taken over, the result itself stays empty
                    errno = Gson().fromJson(responseBody, SelectableOrderGrabResult::class.java).errno
                } catch (jse: Exception) {
                    // The body is empty or not valid JSON, so this returns early with OTHER and a
                    // default title, skipping message and title resolution.
                    result.striveOrderResultCode = StriveOrderResultCode.OTHER
                    // default error title
                    result.title = FragmentHelper.getString(2131755472)
                    return result
                }

            }
            resolveMsgInfo(result)
            // Title resolution runs before the switch, so the default titles below apply only when
            // both the top-level title and data.title left it empty.
            result.resolveTitleText()
            when (errno) {
                0 -> {
                    result.striveOrderResultCode = StriveOrderResultCode.SUCCESS
                }
                /**
                 * 抢单失败 订单被抢
                 */
                2002 // 自选单抢单，错误码：已被抢
                -> {
                    result.striveOrderResultCode = StriveOrderResultCode.STRIVED_ORDER
                    result.ensureTitleNoEmpty(2131755477)
                }
                // 2004 and 2005 end the same way as the else branch: OTHER, with no default title.
                2004 -> {
                    result.striveOrderResultCode = StriveOrderResultCode.OTHER
                }
                2005 -> {
                    result.striveOrderResultCode = StriveOrderResultCode.OTHER
                }
                /**
                 * 抢单失败 已取消
                 */
                1004, 2003 -> {
                    result.striveOrderResultCode = StriveOrderResultCode.ORDER_CANCEL
                    result.ensureTitleNoEmpty(2131755476)
                }
                // Only the wait codes get defaults, and only for values of zero or less; a server
                // value of 5 seconds becomes 5000 ms, while waitHttpStriveResult is left without
                // unit conversion.
                2009, 22130 -> {
                    result.striveOrderResultCode = StriveOrderResultCode.WAIT
                    //等待时长 单位: 秒数
                    val waitPushStriveResultTimeSec = if (result.waitPushStriveResult <= 0) 9L else result.waitPushStriveResult
                    result.waitPushStriveResult = waitPushStriveResultTimeSec * 1000L //转化成毫秒

                    //重试接口次数
                    result.maxRetryCount = if (result.maxRetryCount <= 0) 3 else result.maxRetryCount

                    //长轮训时长
                    result.waitHttpStriveResult = if (result.waitHttpStriveResult <= 0) 3L else result.waitHttpStriveResult
                }
                else -> {
                    result.striveOrderResultCode = StriveOrderResultCode.OTHER
                }
            }
            return result
        }

    }

    /**
     * Title and text are checked separately, and a non-blank top-level value is never replaced.
     */
    private fun resolveTitleText() {
        if (StringUtil.isBlankText(mTitle) && data != null && !StringUtil.isBlankText(data.title)) {
            mTitle = data.title
        }
        if (StringUtil.isBlankText(mText) && data != null && !StringUtil.isBlankText(data.text)) {
            mText = data.text
        }
    }

    /**
     * TextUtils.isEmpty keeps a whitespace-only title, unlike the blank check in resolveTitleText;
     * the resource id is turned into text through FragmentHelper.
     */
    fun ensureTitleNoEmpty(defTitle: Int) {
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = FragmentHelper.getString(defTitle)
        }
    }

    /**
     * Each field takes one JSON check block by its key, while the title and text read by
     * resolveTitleText come from TipsInfo.
     */
    data class Data(
        @SerializedName("closed") var disallowInfo: OrderSelectorDisableInfo? = null,
        @SerializedName("set_online_check") var startOffInterceptInfo: OnlineStateServiceProvider.SetOnlineStatusResponse? = null,
        @SerializedName("speed_check") var speedInterceptInfo: OrderSelectorSpeedInterceptInfo? = null,
        @SerializedName("double_check") var secondConfirmInfo: DialogServiceProvider.DialogInfo? = null
    ) : TipsInfo()

    /**
     * Open so that Data can inherit these tip fields; dialogBtnCountDownInSeconds stays 0 when
     * msg_button_time is absent.
     */
    open class TipsInfo(
        @SerializedName("title") var title: String? = null,
        @SerializedName("text") var text: String? = null,
        @SerializedName("pic_url") var iconUrl: String? = null,
        @SerializedName("msg_button") var dialogBtnText: String? = null,
        @SerializedName("msg_button_link") var dialogBtnJumpUrl: String? = null,
        @SerializedName("msg_button_sub_text") var dialogBtnCountDownDesc: String? = null,
        @SerializedName("msg_button_time") var dialogBtnCountDownInSeconds: Int = 0
    ) : Serializable
}
