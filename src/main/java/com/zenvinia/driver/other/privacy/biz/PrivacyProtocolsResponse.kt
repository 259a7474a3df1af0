/*
 * Models the pop-list response and converts single protocols to and from JSON. Gson fills
 * ResponseData with two maps: scene_map, with string values, and doc_map, holding Protocol
 * objects. hasProtocols() treats a response as usable only when errno is 0 and both maps are
 * non-empty. The companion parses and serializes protocols, logs errors and returns null on
 * failure, and also builds a protocol from string resources.
 */
package com.zenvinia.driver.other.privacy.biz

import android.content.Context
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.ProtocolDoc.Protocol
import com.didi.sdk.foundation.net.BaseNetResponse
import com.google.gson.annotations.SerializedName
import com.zenvinia.driver.R
import java.util.concurrent.ConcurrentHashMap

class PrivacyProtocolsResponse: BaseNetResponse() {
    class ResponseData {
        @SerializedName("scene_map")
        val sceneMap: ConcurrentHashMap<String, String>? = null

        @SerializedName("doc_map")
        val protocolMap: ConcurrentHashMap<String, Protocol>? = null
    }

    @SerializedName("data")
    val data: ResponseData? = null

    fun hasProtocols(): Boolean {
        // For example, errno 0 with a filled scene_map but an empty or missing doc_map gives
        // false.
        return errno == 0 && data?.sceneMap?.isNotEmpty() == true && data?.protocolMap?.isNotEmpty() == true
    }

    companion object {
        /**
         * Null or blank input returns null without logging; a parse error is logged together with
         * the raw JSON and also yields null.
         */
        fun parse(protocolJson: String?): Protocol? = protocolJson?.takeIf{it.isNotBlank()}?.run {
            runCatching { Protocol.fromJson(this) }
                .onFailure { Logger2.getInstance().error("PrivacyProtocolManager -> ", "Failed to parse local privacy protocol: $this", it) }
                .getOrNull()
        }

        /**
         * If toJson throws, the error is logged and null is returned instead of propagating.
         */
        fun serialize(protocol: Protocol): String? = protocol.run {
            runCatching { protocol.toJson() }
                .onFailure { Logger2.getInstance().error("PrivacyProtocolManager -> ", "Failed to serialize privacy protocol. ", it) }
                .getOrNull()
        }

        // 本地构造协议对象
        fun buildLocalProtocol(context: Context, alreadySigned: Boolean): Protocol = Protocol().apply {
            // Every text comes from resources; only the language, the local flag and the sign
            // status are set in code.
            val res = context.resources
            id = res.getString(R.string.privacy_f_protocol_id_2)
            local = true
            // Sign status 1 marks the protocol as already signed and 0 as unsigned.
            signStatus = if (alreadySigned) 1 else 0
            lang = "zh-CN"
            title = res.getString(R.string.privacy_f_protocol_title)
            content = res.getString(R.string.privacy_f_protocol_content)
            linkText = res.getString(R.string.privacy_f_protocol_link)
            // The link URL resource is a format string filled with two arguments.
            linkUrl = res.getString(R.string.privacy_f_protocol_link_url, "appversion", "1.5.16")
            positiveBtn = res.getString(R.string.privacy_f_protocol_btn_agree)
            negativeBtn = res.getString(R.string.privacy_f_protocol_btn_not_agree)
        }
    }
}
