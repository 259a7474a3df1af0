/*
 * Fans each UnifyReq push message out to the Dispatcher handlers registered for its id. A handler
 * is indexed under every id its getIds() returns, so one handler can serve several ids and one id
 * can hold several handlers. The index is filled on the main thread after construction from
 * ServiceLoader; a message whose id has no entry is only logged. Dispatch copies the handler set
 * under the lock and calls each handler outside it.
 */
package com.didi.sdk.foundation.push.didi.listener

import androidx.collection.ArrayMap
import com.didi.sdk.business.api.callback.Dispatcher
import com.didi.sdk.business.api.service.message.ParsedMessage
import com.didi.sdk.foundation.protobuf.MsgType
import com.didi.sdk.foundation.protobuf.PushMessageType
import com.didi.sdk.foundation.protobuf.UnifyReq
import com.didi.sdk.foundation.push.ServiceFacade
import com.didi.sdk.tools.utils.ThreadUtils
import com.didichuxing.foundation.service.ServiceLoader
import com.squareup.wire.Wire

internal class DmcMsgReceiver : com.didi.sdk.foundation.push.didi.listener.base.BaseWireListener<UnifyReq>() {

    private val listenersByType: ArrayMap<Int, MutableSet<Dispatcher<*>>> =
        ArrayMap()

    init {
        ThreadUtils.repostMain {
            addListeners(ServiceLoader.load(Dispatcher::class.java))
        }
    }

    override fun handleMessage(wire: Wire, msg: UnifyReq) {
        val observers = synchronized(this) { listenersByType[msg.id]?.toList() }
        if (observers != null) {
            for (observer in observers)
                dispatchDmc(observer, msg)
        } else {
            ServiceFacade.logWarn("DispatcherInner", "No listener was found for dmc msg: ${msg.id}")
        }
    }

    /**
     * Wraps the request in a ParsedMessage bound to the handler and passes it to register; an
     * Exception from either step is logged and does not stop the remaining handlers.
     */
    private fun <T> dispatchDmc(handler: Dispatcher<T>, req: UnifyReq) {
        try {
            handler.register(ParsedMessage(req, handler))
        } catch (t: Exception) {
            ServiceFacade.logWarn(
                "DispatcherInner",
                "Failed to parse dmc msg body. ${t.localizedMessage}"
            )
        }
    }

    @Synchronized
    fun addListener(listener: Dispatcher<*>) {
        // A null id list registers nothing, and the per-id set ignores a handler added twice under
        // the same id.
        listener.getIds()?.forEach { id ->
            listenersByType.getOrPut(id) { mutableSetOf() }.add(listener)
        }
    }

    @Synchronized
    fun addListeners(handlers: Iterable<Dispatcher<*>>) {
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
