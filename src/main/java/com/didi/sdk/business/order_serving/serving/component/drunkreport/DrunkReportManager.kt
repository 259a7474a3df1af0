/*
 * Sits between the view and DrunkReportApi: it checks submission arguments and wraps the caller's
 * callback in an adapter that turns a raw NetCallback result into a plain succeed-or-fail call. A
 * response counts as success only when it is non-null, has errno 0 and carries data. Network
 * failures and every other response report failure. DefaultResultCallback adds a broadcast on a
 * successful submit so that listeners elsewhere can react.
 */
package com.didi.sdk.business.order_serving.serving.component.drunkreport

import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.order_serving.serving.component.drunkreport.model.DrunkReportInfo
import com.didi.sdk.business.order_serving.serving.component.drunkreport.model.DrunkReportResult
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar
import com.didi.sdk.tools.utils.StringUtil

class DrunkReportManager {
    companion object {
        /**
         * Unlike submitAnswer, this does no argument check and passes the order id straight to the
         * API.
         */
        fun fetchReportInfo(orderId: String, callback: InfoCallback) {
            return DrunkReportApi.fetchReportQuestion(orderId, FetchInfoCallback(callback))
        }

        /**
         * JvmStatic lets Java code call this as a static method. The callback type is narrowed to
         * DefaultResultCallback so that a success also sends the success broadcast.
         */
        @JvmStatic
        fun submitReportAnswer(orderId: String?, questionId: String?, answerType: String, callback: DefaultResultCallback) {
            return submitAnswer(orderId, questionId, answerType, callback)
        }

        fun submitAnswer(orderId: String?, questionId: String?, answerType: String?, callback: ResultCallback) {
            // Any value that StringUtil.isBlankText rejects ends the call before a request is
            // made. In that case onSubmitFailed runs at once on the calling thread.
            if (StringUtil.isBlankText(orderId) || StringUtil.isBlankText(questionId) || StringUtil.isBlankText(answerType)) {
                Logger2.getInstance().d("", "report cancel")
                callback.onSubmitFailed()
                return
            }
            DrunkReportApi.submitAnswer(orderId!!, questionId!!, answerType!!, SubmitResultCallback(callback))
        }
    }

    class FetchInfoCallback(private val callback: InfoCallback) : NetCallback<DrunkReportInfo> {
        override fun onSuccess(tag: String?, info: DrunkReportInfo?) {
            val data = info?.data
            // Example: errno 0 with null data still takes the failure branch, and so does errno 1
            // with data present.
            if (info != null && info.errno == 0 && data != null) {
                callback.onInfoSucceed(data)
            } else {
                callback.onInfoFailed()
            }
        }

        override fun onFailure(tag: String?, failedResult: BaseNetResponse?) {
            callback.onInfoFailed()
        }
    }

    /**
     * Mirrors FetchInfoCallback for submit results, using the same errno-0-and-data rule.
     */
    class SubmitResultCallback(private val callback: ResultCallback) : NetCallback<DrunkReportResult> {
        override fun onSuccess(tag: String?, result: DrunkReportResult?) {
            val data = result?.data
            if (result != null && result.errno == 0 && data != null) {
                callback.onSubmitSucceed(data)
            } else {
                callback.onSubmitFailed()
            }
        }

        override fun onFailure(tag: String?, failedResult: BaseNetResponse?) {
            callback.onSubmitFailed()
        }
    }

    interface InfoCallback {
        fun onInfoSucceed(data: DrunkReportInfo.Data)
        fun onInfoFailed()
    }

    interface ResultCallback {
        fun onSubmitFailed()
        fun onSubmitSucceed(data: DrunkReportResult.Data)
    }

    /**
     * Subclasses supply only onSubmitFailed. On success this sends the drunk_report_succeed
     * action, which DrunkReportView's observer answers by hiding itself. A subclass that overrides
     * onSubmitSucceed without calling super drops that broadcast.
     */
    abstract class DefaultResultCallback : ResultCallback {
        override fun onSubmitSucceed(data: DrunkReportResult.Data) {
            SafeBroadcastRegistrar.sendAction("com.didi.sdk.business.api.action.drunk_report_succeed")
        }
    }
}
