/*
 * Turns the JSON reply to an order grab request into a result object that also carries an optional
 * data payload, and builds the same type from other grab and cancel results.
 * parseFromStriveRequest parses with Gson, resolves the message info, fills an empty title and
 * text from data, then maps errno onto a StriveOrderResultCode, adding default titles or wait and
 * retry values per case. The two parseFrom overloads and the secondary constructor copy fields
 * from existing results, so those objects have a null data.
 */
package com.zenvinia.driver.orderselector.model

import android.text.TextUtils
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.LogHelper
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.zenvinia.driver.R
import com.zenvinia.driver.app.DriverApplication
import com.zenvinia.driver.broadorder.model.BroadOrderResultCancelled
import com.zenvinia.driver.broadorder.model.BroadOrderStriveResult
import com.zenvinia.driver.carstatus.model.SetOnlineStatusResponse
import com.zenvinia.driver.util.StringUtils
import java.io.Serializable

data class SelectableOrderGrabResult(
    @SerializedName("data")
    val data: Data? = null
) : BroadOrderStriveResult() {

    companion object {
        private const val TAG = "OptionalOrderGrabResult -> "

        /**
         * A null or unparseable response fails the first parse. The second parse then throws
         * JsonSyntaxException, or yields null and throws one itself, and the caller gets OTHER
         * with the no-network title. Any other response continues with the errno from the parse.
         */
        @JvmStatic
        fun parseFromStriveRequest(response: String?): SelectableOrderGrabResult {
            var result: SelectableOrderGrabResult
            var errorNo = 0
            try {
                result = Gson().fromJson(response, SelectableOrderGrabResult::class.java)
                errorNo = result.errno
            } catch (e: Exception) {
                LogHelper.getInstance()
                    .d("${TAG}Failed to parseFromResponseOfStriveRequest. ${e.message}")
                result = SelectableOrderGrabResult()
                try {
                    val errorResult = Gson().fromJson(response, SelectableOrderGrabResult::class.java)
                    errorNo = errorResult?.errno ?: throw JsonSyntaxException("empty response")
                } catch (e: JsonSyntaxException) {
                    result.setStriveOrderResultCode(StriveOrderResultCode.OTHER)
                    result.setTitle(DriverApplication.getInstance().getString(R.string.busy_orderNoNetAlert))
                    return result
                }
            }
            // Both resolve steps run before the errno switch, so ensureTitleNoEmpty below only
            // supplies its resource text when neither the reply nor data gave a title.
            resolveMsgInfo(result)
            result.resolveTitleText()
            when (errorNo) {
                0 -> {
                    result.setStriveOrderResultCode(StriveOrderResultCode.SUCCESS)
                }
                2002 -> {
                    result.setStriveOrderResultCode(StriveOrderResultCode.STRIVED_ORDER)
                    result.ensureTitleNoEmpty(R.string.strive_failed_hint_of_strived_order)
                }
                1004, 2003 -> {
                    result.setStriveOrderResultCode(StriveOrderResultCode.ORDER_CANCEL)
                    result.ensureTitleNoEmpty(R.string.strive_failed_hint_of_consumed_order)
                }
                // Under WAIT, waitPushStriveResult is multiplied by 1000, e.g. 5 becomes 5000 and
                // 0 or a negative value becomes 9000. maxRetryCount defaults to 3, and
                // waitHttpStriveResult defaults to 3 and is not scaled.
                2009, 22130 -> {
                    result.setStriveOrderResultCode(StriveOrderResultCode.WAIT)
                    result.waitPushStriveResult =
                        (if (result.waitPushStriveResult <= 0) 9L else result.waitPushStriveResult) * 1000L
                    result.maxRetryCount =
                        if (result.maxRetryCount <= 0) 3 else result.maxRetryCount
                    result.waitHttpStriveResult =
                        (if (result.waitHttpStriveResult <= 0) 3L else result.waitHttpStriveResult)
                }
                // 2004 and 2005 end up exactly like any unlisted code: OTHER, with no default
                // title added.
                2004,2005 -> {
                    result.setStriveOrderResultCode(StriveOrderResultCode.OTHER)
                }
                else -> {
                    result.setStriveOrderResultCode(StriveOrderResultCode.OTHER)
                }
            }
            return result
        }

        /**
         * Returns the same instance when it already is this type; otherwise it copies it through
         * the secondary constructor, leaving data null.
         */
        @JvmStatic
        fun parseFrom(striveResult: BroadOrderStriveResult): SelectableOrderGrabResult {
            return if (striveResult is SelectableOrderGrabResult) striveResult else SelectableOrderGrabResult(
                striveResult
            )
        }

        /**
         * Builds a cancelled result from a cancel event: its message becomes the title and the
         * text is cleared to an empty string.
         */
        @JvmStatic
        fun parseFrom(striveResult: BroadOrderResultCancelled): SelectableOrderGrabResult {
            val optionalOrderGrabResult = SelectableOrderGrabResult()
            optionalOrderGrabResult.mOrderID = striveResult.mOrderId
            optionalOrderGrabResult.resultCode = StriveOrderResultCode.ORDER_CANCEL
            optionalOrderGrabResult.setTitle(striveResult.mMsg)
            optionalOrderGrabResult.setText("")
            return optionalOrderGrabResult
        }

    }

    /**
     * Copies the shared result fields one by one, including resultCode and the wait and retry
     * values as already set, without re-running the errno mapping.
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

    /**
     * Only fills gaps: a title or text already present at the top level of the reply is kept, and
     * data's values are used only when non-empty.
     */
    private fun resolveTitleText() {
        if (StringUtils.isEmpty(mTitle)) {
            if (data != null && !StringUtils.isEmpty(data.title)) {
                mTitle = data.title
            }
        }
        if (StringUtils.isEmpty(mText)) {
            if (data != null && !StringUtils.isEmpty(data.text)) {
                mText = data.text
            }
        }
    }

    /**
     * Leaves a non-empty title alone; otherwise loads the given string resource through the
     * application instance.
     */
    fun ensureTitleNoEmpty(defaultTitle: Int) {
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = DriverApplication.getInstance().getString(defaultTitle)
        }
    }

    /**
     * Inherits the title, text, icon and dialog button fields from TipsInfo, so they are read from
     * the same data object as the four nested check blocks.
     */
    data class Data(
        @SerializedName("closed")
        var disallowInfo: OrderSelectorDisableInfo? = null,
        @SerializedName("set_online_check")
        var startOffInterceptInfo: SetOnlineStatusResponse? = null,
        @SerializedName("speed_check")
        var speedInterceptInfo: OrderSelectorSpeedInterceptInfo? = null,
        @SerializedName("double_check")
        var secondConfirmInfo: DialogServiceProvider.DialogInfo? = null
    ) : TipsInfo()

    /**
     * Open so Data can extend it; dialogBtnCountDownInSeconds defaults to 0 when its key is
     * absent.
     */
    open class TipsInfo(
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("text")
        var text: String? = null,
        @SerializedName("pic_url")
        var iconUrl: String? = null,
        // 弹窗按钮相关
        @SerializedName("msg_button")
        var dialogBtnText: String? = null,
        @SerializedName("msg_button_link")
        var dialogBtnJumpUrl: String? = null,
        @SerializedName("msg_button_sub_text")
        var dialogBtnCountDownDesc: String? = null,
        @SerializedName("msg_button_time")
        var dialogBtnCountDownInSeconds: Int = 0,
    ) : Serializable
}
