/*
 * Builds and sends the two network requests of the drunk-report flow: fetching a question for an
 * order, and submitting the chosen answer to it. Each request is built inside a block passed to
 * ThreadUtils.execute, and results reach the caller only through the given NetCallback, so nothing
 * is returned directly.
 */
package com.didi.sdk.business.order_serving.serving.component.drunkreport

import com.didi.sdk.business.api.RequestEnvService
import com.didi.sdk.business.order_serving.serving.component.drunkreport.model.DrunkReportInfo
import com.didi.sdk.business.order_serving.serving.component.drunkreport.model.DrunkReportResult
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.net.NetClient
import com.didi.sdk.foundation.net.NetRequest
import com.didi.sdk.tools.utils.ThreadUtils

class DrunkReportApi {
    companion object {
        /**
         * The public fetch always asks with scene 0, which travels to the server as the type
         * parameter.
         */
        fun fetchReportQuestion(orderId: String, callback: NetCallback<DrunkReportInfo>) {
            requestQuestion(orderId, 0, callback)
        }

        /**
         * The base URL is read from RequestEnvService inside the executed block, so it is taken
         * when the block runs.
         */
        private fun requestQuestion(orderId: String, scene: Int, callback: NetCallback<DrunkReportInfo>) {
            ThreadUtils.execute {
                NetClient.getInstance().send(NetRequest.NetRequestBuilder()
                        .baseUrl(RequestEnvService.getInstance().getBaseUrl())
                        .api("dGetPopupQuestion")
                        .param("oid", orderId)
                        .param("type", scene)
                        .build(), callback)
            }
        }

        /**
         * answerType goes out under the same type key that the question request uses for its
         * scene; DrunkReportView passes the tag string of the tapped button here.
         */
        fun submitAnswer(orderId: String, questionId: String, answerType: String, callback: NetCallback<DrunkReportResult>) {
            ThreadUtils.execute {
                NetClient.getInstance().send(NetRequest.NetRequestBuilder()
                        .baseUrl(RequestEnvService.getInstance().getBaseUrl())
                        .api("dSubmitArrivedPopupQuestion")
                        .param("oid", orderId)
                        .param("question_id", questionId)
                        .param("type", answerType)
                        .build(), callback)
            }
        }
    }
}
