/*
 * Sends the two network requests of the privacy-protocol flow: fetching the pop-up protocol list
 * and signing one protocol. Each method first moves to a background thread through ThreadUtils and
 * then sends a non-cancelable request through NetClient on a worker thread. Every request carries
 * the same common parameters: app id, app version, a fixed language, a fixed caller and the driver
 * ticket as token. Results reach the caller only through the supplied NetCallback, since neither
 * method returns a value.
 */
package com.zenvinia.driver.other.privacy.biz

import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.DriverInfoService
import com.didi.sdk.business.api.RequestEnvService
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.net.NetClient
import com.didi.sdk.foundation.net.NetParam
import com.didi.sdk.foundation.net.core.NetRequestType
import com.didi.sdk.tools.utils.ThreadUtils
import com.didichuxing.foundation.rpc.annotation.ThreadType

class PrivacyProtocolApi {
    companion object {
        /**
         * 获取协议列表
         *
         * @param targetSceneDescList 期望获取的协议所对应的场景标识（可不填）
         * @param signedProtocolIds 已签署的协议集合（可不填）
         * @param returnOnSameHash 未使用
         */
        fun fetchPopList(
            targetSceneDescList: Array<String>? = null,
            signedProtocolIds: List<String>? = null, returnOnSameHash: Boolean = false,
            netCallback: NetCallback<PrivacyProtocolsResponse>
        ) {
            // A GET request; the optional scene and signed-document filters are appended after the
            // common parameters.
            ThreadUtils.runInBackground {
                NetClient.getInstance().send(
                    NetParam.Builder().threadType(ThreadType.WORKER).setCancelable(false)
                        .method(NetRequestType.GET)
                        .url(RequestEnvService.getInstance().baseUrl)
                        .path("privacy/app/popList")
                        .param("appid", AppInfoService.getInstance().appId)
                        .param("appVersion", AppInfoService.getInstance().appVersion)
                        .param("lang", "zh-CN")
                        .param("caller", "kf_driver_android")
                        .param("token", DriverInfoService.getInstance().ticket)
                        .apply {
                            // A null or empty array adds no scene_list parameter; inside run,
                            // this@run is the array itself.
                            targetSceneDescList?.takeIf { it.isNotEmpty() }?.run {
                                param("scene_list", this@run)
                            }
                            // Likewise, a null or empty list adds no signed_doc_list, so the
                            // request then carries only the common parameters.
                            signedProtocolIds?.takeIf { it.isNotEmpty() }?.run {
                                param("signed_doc_list", this@run)
                            }
                        }
                        .build(),
                    netCallback
                )
            }
        }

        /**
         * 签署协议
         *
         * @param sceneDesc 场景标识
         * @param protocolId 协议id
         */
        fun signProtocol(
            sceneDesc: String, protocolId: String,
            netCallback: NetCallback<BaseNetResponse>
        ) {
            // A POST that adds scene and doc_id to the common parameters; the values are sent as
            // given, empty strings included.
            ThreadUtils.runInBackground {
                NetClient.getInstance().send(
                    NetParam.Builder().threadType(ThreadType.WORKER).setCancelable(false)
                        .method(NetRequestType.POST)
                        .url(RequestEnvService.getInstance().baseUrl)
                        .path("privacy/app/sign")
                        .param("appid", AppInfoService.getInstance().appId)
                        .param("appVersion", AppInfoService.getInstance().appVersion)
                        .param("lang", "zh-CN")
                        .param("caller", "kf_driver_android")
                        .param("token", DriverInfoService.getInstance().ticket)
                        .param("scene", sceneDesc)
                        .param("doc_id", protocolId)
                        .build(),
                    netCallback
                )
            }
        }
    }
}
