/*
 * Keeps one device push connection in step with the driver's login and online state, and routes
 * push traffic through it. `init` builds the TPush connection listener and subscribes to login and
 * online changes. It then registers the default receivers and any implementations found by
 * ServiceLoader with DPushManager, TPushManager and the local visibility set. `destroy` undoes
 * that registration and closes the connection. Login starts the connection, logout closes and
 * stops it, and both online and offline events resume it. Outgoing messages go through
 * `TPushManager.sendMessage`, and `BinaryMsg` payloads may first gain location fields when
 * ApolloConfig is enabled.
 */
package com.didi.sdk.foundation.push.didi

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.didi.sdk.business.api.LoginManager
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.business.api.callback.ResultCallback
import com.didi.sdk.business.api.callback.VisibilityListener
import com.didi.sdk.dpush.DPushManager
import com.didi.sdk.dpush.reliable_push_get_message_v2
import com.didi.sdk.foundation.net.apollo.ApolloConfig
import com.didi.sdk.foundation.push.ServiceFacade
import com.didi.sdk.foundation.push.didi.connection.PushConnService
import com.didi.sdk.foundation.push.didi.connection.PushConnectionListener
import com.didi.sdk.foundation.push.didi.listener.CommonMsgReceiver
import com.didi.sdk.foundation.push.didi.listener.DmcMsgReceiver
import com.didi.sdk.foundation.push.didi.listener.base.DiPushListener
import com.didi.sdk.push.PushLog
import com.didi.sdk.tpush.TPushListener
import com.didi.sdk.tpush.manager.TPushManager
import com.didi.sdk.tpush.protobuf.BinaryMsg
import com.didichuxing.foundation.service.ServiceLoader
import com.squareup.wire.Message
import com.squareup.wire.Wire
import java.math.BigInteger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

object DiPushCenter : OnlineStateServiceProvider.OnlineStateListener, LoginManager.LoginStateListener {

    /**
     * Created lazily, on first access, which happens in registerListeners or unregisterListeners.
     */
    private val diPushListenerProvider = lazy { CommonMsgReceiver() }
    private val diPushListener: CommonMsgReceiver
        get() = diPushListenerProvider.value

    private val pushListenerProvider = lazy { DmcMsgReceiver() }
    private val pushStateListener: DmcMsgReceiver
        get() = pushListenerProvider.value

    private var pushConnection: PushConnectionListener? = null
    private val connectionListeners = CopyOnWriteArraySet<VisibilityListener>()
    /**
     * Maps each listener a caller passed in to the instance actually handed to DPushManager, which
     * may be a transformed wrapper, so removal can find that instance. A second add with the same
     * key overwrites the stored value.
     */
    private val registeredDpushListeners =
            ConcurrentHashMap<reliable_push_get_message_v2, reliable_push_get_message_v2>()

    /**
     * Looked up once when the object is first used; when it is null, listeners are registered
     * unchanged.
     */
    private val messageTransformer: PushMessageTransformer? =
            ServiceLoader(PushMessageTransformer::class.java, null).get()

    fun init(context: Context) {
        // The application context is kept so the long-lived connection listener does not hold on
        // to an Activity.
        val ctx = context.applicationContext
        // Must be set before registerListeners, which registers it with TPushManager; if it were
        // still null, addTPushListener would silently skip it.
        pushConnection = PushConnectionListener(ctx)
        ServiceFacade.addLoginListener(this)
        ServiceFacade.addOnlineListener(this)
        PushLog.setLevel(Log.WARN)
        registerListeners()
    }

    fun destroy() {
        ServiceFacade.removeLoginListener(this)
        ServiceFacade.removeOnlineListener(this)
        // Listeners are removed before the connection is closed, so no receiver sees the closing
        // traffic.
        unregisterListeners()
        closePushConn()
    }

    fun startPushWithoutForce() {
        startPush(false)
    }

    /**
     * Does nothing for an unverified driver or an already connected TPushManager. If starting
     * throws, one non-forced retry is made and its failure is swallowed, so callers never see an
     * exception.
     */
    fun startPush(force: Boolean) {
        if (!ServiceFacade.isDriverVerified()) {
            ServiceFacade.logError("PushCenter -> ", " startPush cancelled. (logout)")
            return
        }

        val connected = isConnected()
        ServiceFacade.logError("PushCenter -> ", " startPush. connected = $connected")
        if (!connected) {
            try {
                PushConnService.start(force)
            } catch (e: Throwable) {
                // 失败后以非强制方式重试一次，重试的异常直接忽略
                runCatching { PushConnService.start(false) }
            }

        }
    }

    fun closePushConn() {
        PushConnService.close()
    }

    fun addDpushListener(listener: reliable_push_get_message_v2?) {
        if (listener != null) {
            // A null result from the transformer falls back to the original listener.
            val registered = messageTransformer?.transform(listener) ?: listener
            registeredDpushListeners[listener] = registered
            DPushManager.getInstance().addListener(registered)
        }
    }

    fun removeDpushListener(listener: reliable_push_get_message_v2?) {
        if (listener != null) {
            // Removes the instance that was registered; if no mapping exists, for example when it
            // was never added, the listener itself is removed.
            DPushManager.getInstance().removeListener(registeredDpushListeners.remove(listener) ?: listener)
        }
    }


    fun addResultCallback(callback: ResultCallback?) {
        if (callback != null) {
            diPushListener.addListener(callback)
        }
    }

    fun removeResultCallback(callback: ResultCallback?) {
        if (callback != null) {
            diPushListener.removeListener(callback)
        }
    }


    fun addTPushListener(listener: TPushListener?) {
        if (listener != null) {
            TPushManager.getInstance().addListener(listener)
        }
    }

    fun removeTPushListener(listener: TPushListener?) {
        if (listener != null) {
            TPushManager.getInstance().removeListener(listener)
        }
    }

    /**
     * Returns the set's Boolean (true only when newly added) for a non-null listener, and Unit for
     * null, hence the Any type.
     */
    fun addConnectionListener(listener: VisibilityListener?): Any {
        return if (listener != null) {
            connectionListeners.add(listener)
        } else {
            Unit
        }
    }

    fun removeConnectionListener(listener: VisibilityListener?): Any {
        return if (listener != null) {
            connectionListeners.remove(listener)
        } else {
            Unit
        }
    }

    fun notifyConnectionChanged(connected: Boolean) {
        // CopyOnWriteArraySet iterates a snapshot, so listeners may add or remove themselves
        // inside setVisible without a ConcurrentModificationException.
        for (listener in connectionListeners) {
            listener.setVisible(connected)
        }
    }

    private fun registerListeners() {
        // 添加默认的消息接收器
        addDpushListener(diPushListener)
        // Both default receivers are registered before any service-loaded ones.
        addDpushListener(pushStateListener)

        // 添加额外的监听器
        ServiceLoader.load<DiPushListener>(DiPushListener::class.java).forEach { if (it is reliable_push_get_message_v2) {
            addDpushListener(it)
        } }

        // 添加数据消息监听器
        ServiceLoader.load<reliable_push_get_message_v2>(reliable_push_get_message_v2::class.java).forEach { addDpushListener(it) }

        // 添加 TPush 监听器
        addTPushListener(pushConnection)

        // 添加连接状态监听
        ServiceLoader.load<VisibilityListener>(VisibilityListener::class.java).forEach { addConnectionListener(it) }

    }

    /**
     * Mirrors registerListeners step for step, reloading the same service types to find what to
     * remove.
     */
    private fun unregisterListeners() {
        removeDpushListener(diPushListener)
        removeDpushListener(pushStateListener)

        // 移除额外的监听器
        ServiceLoader.load<DiPushListener>(DiPushListener::class.java).forEach { if (it is reliable_push_get_message_v2) {
            removeDpushListener(it)
        }  }

        // 移除数据消息监听器
        ServiceLoader.load<reliable_push_get_message_v2>(reliable_push_get_message_v2::class.java).forEach { removeDpushListener(it) }

        // 移除 TPush 监听器
        removeTPushListener(pushConnection)

        // 移除连接状态监听
        ServiceLoader.load<VisibilityListener>(VisibilityListener::class.java).forEach { removeConnectionListener(it) }
    }

    fun isConnected(): Boolean =
        TPushManager.getInstance().isConnected()

    fun resumePushConn() {
        PushConnService.resume()
    }

    fun pausePushConn() {
        PushConnService.pause()
    }

    fun stopPushConn() {
        PushConnService.stop()
    }

    /**
     * Sends the message and returns the reversed 8-byte result as an unsigned number.
     *
     * @param type message type
     * @param msg  message to send
     * @return reversed result
     */
    @JvmStatic
    fun encodeMessage(type: Int, msg: Message): BigInteger {
        // BinaryMsg is diverted so it can receive location fields; every other message is sent as
        // encoded.
        if (msg is BinaryMsg) {
            return encodeBinaryMsg(type, msg)
        }
        val data = ByteArray(8)
        TPushManager.getInstance().sendMessage(type, msg.toByteArray(), data)
        // sendMessage fills the 8-byte buffer. Signum 1 reads those bytes as an unsigned
        // magnitude, so eight 0xFF bytes give 2^64−1 rather than −1.
        return BigInteger(1, ServiceFacade.reverseBytes(data))
    }

    @JvmStatic
    fun encodeBinaryMsg(type: Int, msg: BinaryMsg): BigInteger {
        val data = ByteArray(8)
        // Enrichment applies only when city_id is missing or still the default and ApolloConfig is
        // enabled. A city already set by the caller is kept.
        if ((msg.city_id == null || BinaryMsg.DEFAULT_CITY_ID == msg.city_id) && ApolloConfig.isEnabled()) {
            val locationType = ServiceFacade.getLocationType()
            // A negative location type leaves the message unchanged, falling through to the plain
            // send below.
            if (locationType >= 0) {
                // Builder(msg) copies all existing fields and overrides only the three location
                // fields; the location type is used both as the numeric city_id and as its string
                // form.
                val bm = BinaryMsg.Builder(msg)
                        .city_id(locationType.toLong())
                        .location_country(ServiceFacade.getConfigValue())
                        .location_cityid(locationType.toString())
                        .build()
                TPushManager.getInstance().sendMessage(type, bm.toByteArray(), data)
                return BigInteger(1, ServiceFacade.reverseBytes(data))
            }
        }
        TPushManager.getInstance().sendMessage(type, msg.toByteArray(), data)
        return BigInteger(1, ServiceFacade.reverseBytes(data))
    }

    @JvmStatic
    fun encodeRawBytes(type: Int, payload: ByteArray): BigInteger {
        // If the bytes do not parse as BinaryMsg, or the config or location checks fail, the
        // payload is sent exactly as given.
        var data = payload
        if (ApolloConfig.isEnabled()) {
            val locationType = ServiceFacade.getLocationType()
            if (locationType >= 0) {
                var input: BinaryMsg? = null
                try {
                    val wire = Wire()
                    input = wire.parseFrom(data, BinaryMsg::class.java)
                } catch (e: Exception) {
                    // 不是 BinaryMsg
                }
                if (input != null) {
                    // Unlike encodeBinaryMsg, this rebuild keeps only type and payload from the
                    // parsed message and overwrites city_id even when one was already set.
                    val bm = BinaryMsg.Builder()
                            .type(input.type)
                            .payload(input.payload)
                            .city_id(locationType.toLong())
                            .location_country(ServiceFacade.getConfigValue())
                            .location_cityid(locationType.toString())
                            .build()
                    data = bm.toByteArray()
                }

            }
        }
        val buffer = ByteArray(8)
        TPushManager.getInstance().sendMessage(type, data, buffer)
        return BigInteger(1, ServiceFacade.reverseBytes(buffer))
    }

    // 实现 LoginStateListener 接口
    override fun onLoginStateChanged(isLogin: Boolean) {
        // A login starts the connection without forcing; a logout closes and then stops it.
        if (isLogin) {
            startPushWithoutForce()
        } else {
            closePushConn()
            stopPushConn()
        }
    }

    /**
     * 实现 OnlineStateListener 接口
     */
    override fun onOnline(success: Boolean, extra: Bundle?) {
        // Both success and extra are ignored; any online transition resumes the connection.
        resumePushConn()
    }


    override fun onOffline(success: Boolean, extra: Bundle?) {
        // 恢复dpush连接
        resumePushConn()
    }

    /**
     * A service-loaded hook that may replace each DPush listener before registration; returning
     * null keeps the original.
     */
    interface PushMessageTransformer {

        // 请在此处对pushListener进行自定义处理
        fun transform(pushListener: reliable_push_get_message_v2): reliable_push_get_message_v2?

    }

}
