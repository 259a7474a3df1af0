/*
 * Implements BusinessService by forwarding each call to two static objects: DiPushCenter, which
 * receives the connection, listener and encoding calls, and ThirdPartyPushCenter, called directly
 * from init and start and through enableGetui and disableGetui. Connection calls are guarded by
 * isConnected, so opening an open link or closing a closed one does nothing. stop runs resume,
 * which runs setEnabled(false), and then runs enableGetui.
 */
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

    /**
     * Both centers receive the application context, not the one passed in, so neither is handed
     * the Activity or Service that called init.
     */
    override fun init(context: Context) {
        DiPushCenter.init(context.applicationContext)
        ThirdPartyPushCenter.init(context.applicationContext)
    }

    override fun start() {
        DiPushCenter.destroy()
        ThirdPartyPushCenter.release()
    }

    override fun stop() {
        resume()
        enableGetui()
    }

    override fun pause() {
        release()
        disableGetui()
    }

    override fun resume() {
        setEnabled(false)
    }

    /**
     * The flag reaches startPush only when the link is down; while connected the call does
     * nothing, so a new enabled value is not applied to a live connection.
     */
    override fun setEnabled(enabled: Boolean) {
        if (!DiPushCenter.isConnected()) {
            DiPushCenter.startPush(enabled)
        }
    }

    override fun release() {
        if (DiPushCenter.isConnected()) {
            DiPushCenter.closePushConn()
        }
    }

    override fun isActive(): Boolean {
        return DiPushCenter.isConnected()
    }

    override fun reset() {
        DiPushCenter.resumePushConn()
    }

    override fun destroy() {
        DiPushCenter.stopPushConn()
    }

    override fun register(listener: PushObserver?) {
        DiPushCenter.addDpushListener(listener)
    }

    override fun unregister(listener: PushObserver?) {
        DiPushCenter.removeDpushListener(listener)
    }

    override fun sendMessage(cmd: Int, msg: Message): BigInteger {
        return DiPushCenter.encodeMessage(cmd, msg)
    }

    override fun sendBytes(cmd: Int, bytes: ByteArray?): BigInteger {
        // A null array becomes an empty one, so encodeRawBytes always receives a non-null array;
        // the BigInteger returned is whatever encodeRawBytes produces.
        return DiPushCenter.encodeRawBytes(cmd, bytes ?: ByteArray(0))
    }

    /**
     * Connects ThirdPartyPushCenter only if it is not already connected; disableGetui below
     * applies the mirror guard before disconnecting.
     */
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

    // 只查询个推的 id，pushKey 不参与查询
    override fun lookup(context: Context, pushKey: String): String {
        return PushWraperConfig.getPushId(context, "getui_key")
    }
}
