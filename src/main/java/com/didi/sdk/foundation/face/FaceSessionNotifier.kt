/*
 * Reports a face session to the server after a face verification succeeds. notifyStatus schedules
 * a StatusPostTask on ThreadUtils' executor, so the caller never waits on the network. The task
 * sends the dNotifyFaceServiceStatus operation to FaceEnvironment's host with the biz code, a
 * status code and the session.
 */
package com.didi.sdk.foundation.face

import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetClient
import com.didi.sdk.foundation.net.NetRequest
import com.didi.sdk.tools.utils.ThreadUtils

/**
 * 提供 客户端上报faceSession 给服务端的能力
 */
class FaceSessionNotifier {
    fun notifyStatus(bizCode: Int, faceSession: String) {
        // The status code sent is always 3, the same value FaceVerifyHelper.isSuccess treats as
        // success.
        postStatus(bizCode, 3, faceSession)
    }

    private fun postStatus(bizCode: Int, code: Int, faceSession: String) {
        ThreadUtils.executeExecutor(StatusPostTask(bizCode, code, faceSession))
    }

    private class StatusPostTask(
        private val bizCode: Int,
        private val code: Int,
        private val faceSession: String
    ) : Runnable {
        override fun run() {
            // The null second argument means the response is not handled here.
            NetClient.getInstance().send<BaseNetResponse>(
                NetRequest.Builder().setUrl(FaceEnvironment.getHostUrl())
                    .setOperation("dNotifyFaceServiceStatus")
                    .addParam("biz_code", bizCode)
                    .addParam("code", code)
                    .addParam("face_session", faceSession)
                    .build(),
                null
            )
        }
    }
}
