/*
 * Listens for app push message frames, decodes each body as a PushMsg and reports its p_id to a
 * message monitor endpoint with an HTTP GET. onReceive casts the generic response to
 * ByteArrayPushResponse and hands it to handleResponse, which checks the message type, parses the
 * raw bytes and calls reportReceived. generateKey builds its key from that same app push message
 * type. All parsing goes through one Wire instance held in the companion object.
 */
package com.didi.sdk.foundation.push.didi.api

import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetClient
import com.didi.sdk.foundation.net.NetRequest
import com.didi.sdk.foundation.net.core.NetRequestType
import com.didi.sdk.foundation.push.PushTicketSync
import com.didi.sdk.foundation.push.ServiceFacade
import com.didi.sdk.protobuf.MsgType
import com.didi.sdk.protobuf.PushMsg
import com.didi.sdk.push.ByteArrayPushResponse
import com.didi.sdk.push.PushClient
import com.didi.sdk.push.PushKey
import com.didi.sdk.push.PushReceiveListener
import com.didi.sdk.push.PushResponse
import com.didichuxing.foundation.service.annotation.ServiceProvider
import com.squareup.wire.Wire

/**
 * Reports the id of every received app push message back to the message monitor.
 */
@ServiceProvider
internal class PushMsgMonitorReceiver : PushKey, PushReceiveListener {

    /**
     * The cast throws ClassCastException if a response of any other class arrives here.
     */
    override fun onReceive(response: PushResponse) {
        handleResponse(response as ByteArrayPushResponse)
    }

    fun handleResponse(response: ByteArrayPushResponse) {
        if (response.msgType == MsgType.kMsgTypeAppPushMessageReq.value) {
            // Any failure while parsing yields null, so a malformed body is dropped without a
            // report.
            val body: PushMsg? = try {
                wire.parseFrom(response.originData, PushMsg::class.java)
            } catch (t: Throwable) {
                null
            }
            // Nothing is sent when the body or its p_id is null.
            body?.p_id?.let {
                reportReceived(it.toString())
            }

        }
    }

    /**
     * The query carries p_id, a fixed state of 3 and the push client's current token, and the map
     * passes through PushTicketSync.addAppType before sending; no callback is given, so the
     * response is not examined.
     */
    private fun reportReceived(pid: String) {
        NetClient.getInstance().send<BaseNetResponse>(
            NetRequest.Builder()
                .method(NetRequestType.GET)
                .baseUrl(NetClient.getBaseUrl(ServiceFacade.getAppContext()))
                .path("/server/msgmonitor/update")
                .params(
                    PushTicketSync.addAppType(
                        mapOf(
                            "p_id" to pid,
                            "state" to 3,
                            "token" to PushClient.getClient().option.token
                        )
                    )
                )
                .build(),
            null
        )
    }

    override fun generateKey(): Long {
        return PushKey.Creator.createPushMsgKey(MsgType.kMsgTypeAppPushMessageReq.value).generateKey()
    }

    companion object {
        /**
         * Built on first use and shared by every instance of this receiver.
         */
        private val wire: Wire by lazy { Wire() }
    }

}
