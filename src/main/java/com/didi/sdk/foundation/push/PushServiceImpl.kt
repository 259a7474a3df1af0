package com.didi.sdk.foundation.push

import android.content.Context
import com.didi.sdk.business.api.callback.BusinessService
import com.didi.sdk.dpush.PushObserver
import com.didi.sdk.foundation.push.didi.DiPushCenter
import com.didi.sdk.foundation.push.messagecenter.ThirdPartyPushCenter
import com.didi.sdk.push.PushWraperConfig
import com.didichuxing.foundation.service.annotation.ServiceImpl
import com.squareup.wire.Message
import java.math.BigInteger

@ServiceImpl
class PushServiceImpl : BusinessService {
    /** Sets up the push centres (the long connection's listeners, the third-party channels). */
    override fun init(context: Context) {
        DiPushCenter.init(context.applicationContext)
        ThirdPartyPushCenter.init(context.applicationContext)
    }

    /** Opens the long connection (when a driver is signed in) and the third-party channels. */
    override fun start() {
        DiPushCenter.startPushWithoutForce()
        enableGetui()
    }

    /** Closes the long connection and the third-party channels. */
    override fun stop() {
        DiPushCenter.closePushConn()
        disableGetui()
    }

    /** Holds the long connection closed until resume. */
    override fun pause() {
        DiPushCenter.pausePushConn()
    }

    /** Opens the long connection again after pause or release. */
    override fun resume() {
        DiPushCenter.resumePushConn()
    }

    /** true: connect (forcing a new connection); false: close. */
    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            DiPushCenter.startPush(true)
        } else if (DiPushCenter.isConnected) {
            DiPushCenter.closePushConn()
        }
    }

    /** Closes the long connection (HostUrlConfig resumes it after a push address change). */
    override fun release() {
        DiPushCenter.closePushConn()
    }

    override fun isActive(): Boolean {
        return DiPushCenter.isConnected
    }

    /** Drops and reopens the long connection. */
    override fun reset() {
        DiPushCenter.closePushConn()
        DiPushCenter.startPush(true)
    }

    /** Sign-out: closes everything and removes the push centres' listeners. */
    override fun destroy() {
        DiPushCenter.stopPushConn()
        DiPushCenter.destroy()
        ThirdPartyPushCenter.release()
    }

    override fun register(observer: PushObserver?) {
        DiPushCenter.addDpushListener(observer)
    }

    override fun unregister(observer: PushObserver?) {
        DiPushCenter.removeDpushListener(observer)
    }

    override fun sendMessage(cmd: Int, msg: Message): BigInteger {
        return DiPushCenter.encodeMessage(cmd, msg)
    }

    override fun sendBytes(cmd: Int, bytes: ByteArray?): BigInteger {
        return DiPushCenter.encodeRawBytes(cmd, bytes ?: ByteArray(0))
    }

    fun enableGetui() {
        if (!ThirdPartyPushCenter.isConnected()) {
            ThirdPartyPushCenter.ensureConnected()
        }
    }

    fun disableGetui() {
        if (ThirdPartyPushCenter.isConnected()) {
            ThirdPartyPushCenter.disconnect()
        }
    }

    override fun lookup(context: Context, pushKey: String): String {
        return PushWraperConfig.getPushId(context, "getui_key")
    }
}
