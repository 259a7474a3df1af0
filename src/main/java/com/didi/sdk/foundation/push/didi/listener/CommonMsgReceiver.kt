/*
 * Routes common push messages, decoded as CommonMsgReq, to registered ResultCallback listeners
 * whose priority() equals the message's recommond_type. The set starts empty and is filled on the
 * main thread after construction with each ResultCallback found by ServiceLoader, so a message
 * that arrives before that post runs finds no listener. Add and remove take the instance lock, and
 * dispatch copies the set under the same lock, so callbacks run outside it.
 */
package com.didi.sdk.foundation.push.didi.listener

import com.didi.sdk.business.api.callback.ResultCallback
import com.didi.sdk.foundation.protobuf.CommonMsgReq
import com.didi.sdk.foundation.protobuf.MsgType
import com.didi.sdk.foundation.protobuf.PushMessageType
import com.didi.sdk.foundation.push.ServiceFacade
import com.didi.sdk.tools.utils.ThreadUtils
import com.didichuxing.foundation.service.ServiceLoader
import com.squareup.wire.Wire

internal class CommonMsgReceiver : com.didi.sdk.foundation.push.didi.listener.base.BaseWireListener<CommonMsgReq>() {

    private val listeners: MutableSet<ResultCallback> = mutableSetOf()

    init {
        ThreadUtils.repostMain {
            addListeners(ServiceLoader.load(ResultCallback::class.java))
        }
    }

    override fun handleMessage(wire: Wire, msg: CommonMsgReq) {
        // Wire.get substitutes the default when the field is null; if the result is still null the
        // message is dropped without logging.
        val type = Wire.get(msg.recommond_type, CommonMsgReq.DEFAULT_RECOMMOND_TYPE)
        if (type != null) {
            dispatchCommonMsg(type, Wire.get(msg.recommond_msg, ""))
        }
    }

    private fun dispatchCommonMsg(type: Int, message: String) {
        // The copy lets a callback add or remove listeners without disturbing iteration; for
        // example type 2 with listeners of priority 1 and 2 reaches only the second.
        val observers = synchronized(this) { listeners.toList() }.filter { type == it.priority() }
        if (observers.isNotEmpty()) {
            ServiceFacade.logError("CommonPushMsgReceiver", "common push msg: $type $message")
            for (observer in observers)
                observer.onMessage(message)
        } else {
            ServiceFacade.logWarn("CommonPushMsgReceiver", "No listener was found for common msg: $type")
        }
    }

    @Synchronized
    fun addListener(listener: ResultCallback) {
        listeners.add(listener)
    }

    @Synchronized
    fun removeListener(listener: ResultCallback) {
        listeners.remove(listener)
    }

    /**
     * Calling addListener re-enters the same lock, which JVM monitors allow.
     */
    @Synchronized
    fun addListeners(listeners: Iterable<ResultCallback>) {
        for (listener in listeners) {
            addListener(listener)
        }
    }

    override fun msgType(): MsgType? {
        return MsgType.kMsgTypeAppPushMessageReq
    }

    override fun pushMessageType(): PushMessageType? {
        return PushMessageType.kPushMessageTypeCommonMsgReq
    }

    override fun messageClass(): Class<CommonMsgReq> {
        return CommonMsgReq::class.java
    }
}
