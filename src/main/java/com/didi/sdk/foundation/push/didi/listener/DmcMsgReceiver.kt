package com.didi.sdk.foundation.push.didi.listener

import androidx.collection.ArrayMap
import com.didi.sdk.business.api.callback.DmcDiPushListener
import com.didi.sdk.business.api.service.message.ParsedMessage
import com.didi.sdk.foundation.protobuf.MsgType
import com.didi.sdk.foundation.protobuf.PushMessageType
import com.didi.sdk.foundation.protobuf.UnifyReq
import com.didi.sdk.foundation.push.ServiceFacade
import com.didi.sdk.tools.utils.ThreadUtils
import com.didichuxing.foundation.service.ServiceLoader
import com.squareup.wire.Wire

internal class DmcMsgReceiver : com.didi.sdk.foundation.push.didi.listener.base.BaseWireListener<UnifyReq>() {

    /**
     * One listener may be stored under several ids. Each id keeps a set, so a listener appears at
     * most once per id.
     */
    private val listenersByType: ArrayMap<Int, MutableSet<DmcDiPushListener<*>>> =
        ArrayMap()

    init {
        ThreadUtils.repostMain {
            addListeners(ServiceLoader.load(DmcDiPushListener::class.java))
        }
    }

    override fun handleMessage(wire: Wire, msg: UnifyReq) {
        // Listeners are looked up by msg.id; an id with no listener only logs a warning.
        val observers = listenersByType[msg.id]
        if (observers != null) {
            for (observer in observers)
                dispatchDmc(observer, msg)
        } else {
            ServiceFacade.logWarn("DmcDiPushListenerInner", "No listener was found for dmc msg: ${msg.id}")
        }
    }

    /**
     * The type parameter ties the ParsedMessage to the handler's own type. An exception from one
     * handler is logged, and the remaining handlers still run.
     */
    private fun <T> dispatchDmc(handler: DmcDiPushListener<T>, req: UnifyReq) {
        try {
            handler.onMessage(ParsedMessage(req, handler))
        } catch (t: Exception) {
            ServiceFacade.logWarn(
                "DmcDiPushListenerInner",
                "Failed to parse dmc msg body. ${t.localizedMessage}"
            )
        }
    }

    @Synchronized
    fun addListener(listener: DmcDiPushListener<*>) {
        // A listener whose ids are null is stored under no id and never receives messages.
        listener.ids?.forEach { id ->
            listenersByType.getOrPut(id) { mutableSetOf() }.add(listener)
        }
    }

    @Synchronized
    fun addListeners(handlers: Iterable<DmcDiPushListener<*>>) {
        for (handler in handlers) {
            addListener(handler)
        }
    }

    override fun msgType(): MsgType? {
        return MsgType.kMsgTypeAppPushMessageReq
    }

    override fun pushMessageType(): PushMessageType? {
        return PushMessageType.kPushMessageTypeUnifyReq
    }

    override fun messageClass(): Class<UnifyReq> {
        return UnifyReq::class.java
    }
}
