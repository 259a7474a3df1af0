/*
 * Bridges MessageCenter's external push messages into the app. `init` subscribes this object as
 * the ExternalMessage handler and listens for login, and each login reconnects MessageCenter with
 * its current config. A pass-through message first goes to an optional `ThirdPartyMessageFilter`
 * found by ServiceLoader; if the message is not consumed, the base handler shows its default title
 * and content. A clicked notification goes to `handlePayload`, which reads the
 * GulfstreamDriverSysPush JSON object and opens its android_push_link, either in the running app
 * or through a launcher intent.
 */
package com.didi.sdk.foundation.push.messagecenter

import android.content.Context
import android.net.Uri
import com.didi.sdk.business.api.LoginManager
import com.didi.sdk.foundation.push.ServiceFacade
import com.didi.sdk.messagecenter.MessageCenter
import com.didi.sdk.messagecenter.model.ExternalMessage
import com.didi.sdk.tools.utils.StringUtil
import com.didichuxing.foundation.service.ServiceLoader
import org.json.JSONObject

object ThirdPartyPushCenter : ExternalMessage.Handler(ServiceFacade.getVersionCode()), LoginManager.LoginStateListener {

    private var messageFilter: ThirdPartyMessageFilter? = ServiceLoader.load(ThirdPartyMessageFilter::class.java).get()

    fun init(context: Context) {
        MessageCenter.init(context)
        MessageCenter.init(ServiceFacade.getAppContext())
        MessageCenter.register(this)
                .subscribe(ExternalMessage::class.java)
                .handler(this)
        ServiceFacade.addLoginListener(this)
    }

    fun release() {
        MessageCenter.unsubscribe(ExternalMessage::class.java)
        ServiceFacade.removeLoginListener(this)
    }

    fun ensureConnected() {
        // Connects only when MessageCenter reports no connection, so repeated calls do not open a
        // second one.
        if (!isConnected()) {
            MessageCenter.connect()
        }
    }

    fun disconnect() {
        MessageCenter.disconnect()
    }

    fun isConnected(): Boolean {
        return MessageCenter.isConnected()
    }

    override fun onLoginStateChanged(isLogin: Boolean) {
        // 登录后再建立连接
        if (isLogin) {
            // Only a login triggers work here; a logout leaves the MessageCenter connection as it
            // is.
            MessageCenter.reconnect(MessageCenter.getConfig())
        }
    }

    override fun onPassThroughMessageArrive(msg: ExternalMessage<*>) {
        var consumed = false
        // With no filter, consumed stays false and every message gets the default display.
        if (messageFilter != null) {
            consumed = messageFilter!!.accept(msg.body)
        }
        if (!consumed) {
            ServiceFacade.logError("ThirdPartyPushCenter ->", "onPassThroughMessageArrive -> show default title and content.")
            super.onPassThroughMessageArrive(msg)
        }
    }

    override fun onNotificationClicked(msg: ExternalMessage<*>) {
        handlePayload(msg.body)
    }

    @JvmStatic
    fun handlePayload(payloadMsg: String?): String? {
        // Null or blank input returns null. Any other input is returned unchanged, even when
        // parsing fails or no link is found; failures are logged, not thrown.
        return if (payloadMsg == null || StringUtil.isBlankText(payloadMsg)) {
            null
        } else {
            try {
                ServiceFacade.logError("ThirdPartyPushCenter ->", "handleThirdPartyJump: $payloadMsg")
                val payload = JSONObject(payloadMsg)
                val sysPush = payload.optJSONObject("GulfstreamDriverSysPush")
                if (sysPush != null) {
                    val pushLink = sysPush.optString("android_push_link")
                    if (StringUtil.isBlankText(pushLink)) {
                        ServiceFacade.logError("ThirdPartyPushCenter ->", "Failed to processPayloadMsg. (pushLink is null)")
                    } else {
                        // With an Activity available, the link opens in place: portalType 10 goes
                        // through openUrl and any other value, including a missing one read as 0,
                        // through openLink.
                        if (ServiceFacade.getActivity() != null) {
                            if (sysPush.optInt("portalType") == 10) {
                                ServiceFacade.openUrl(ServiceFacade.getContext(), pushLink)
                            } else {
                                ServiceFacade.openLink(pushLink)
                            }
                        } else {
                            val uri: Uri
                            if (sysPush.optInt("portalType") == 10) {
                                uri = Uri.parse(ServiceFacade.getUriScheme() + "://web?url=" + Uri.encode(pushLink))
                            } else {
                                uri = Uri.parse(pushLink)
                            }
                            // The launcher intent carries the target as its data, so the app's
                            // entry screen receives the link when it starts.
                            val intent = ServiceFacade.getLauncherIntent(ServiceFacade.getContext())
                            intent.data = uri
                            ServiceFacade.getContext().startActivity(intent)
                        }

                    }
                } else {
                    ServiceFacade.logError("ThirdPartyPushCenter ->", "Failed to handleThirdPartyJump. (GulfstreamDriverSysPush didn't found)")
                }

            } catch (e: Throwable) {
                ServiceFacade.logError("ThirdPartyPushCenter ->", "Failed to processPayloadMsg. " + e.localizedMessage)
            }

            payloadMsg

        }
    }

}
