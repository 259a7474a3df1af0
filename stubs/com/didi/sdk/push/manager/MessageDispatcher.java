// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push.manager;

import android.content.Context;

import com.didi.sdk.component.push.PushMessageDispatcher;
import com.didichuxing.foundation.service.ServiceLoader;

/** Hands third-party channel messages to the registered PushMessageDispatchers. */
public final class MessageDispatcher {
    private static final MessageDispatcher INSTANCE = new MessageDispatcher();

    private MessageDispatcher() {
    }

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatchMessagePassThrough(Context context, String data, String channel) {
        for (PushMessageDispatcher d : ServiceLoader.load(PushMessageDispatcher.class)) {
            d.dispatchMessagePassThrough(context, data, channel);
        }
    }

    public void dispatchMessageArrived(Context context, String data, String channel) {
        for (PushMessageDispatcher d : ServiceLoader.load(PushMessageDispatcher.class)) {
            d.dispatchMessageArrived(context, data, channel);
        }
    }

    public void dispatchMessageClicked(Context context, String data, String channel) {
        for (PushMessageDispatcher d : ServiceLoader.load(PushMessageDispatcher.class)) {
            d.dispatchMessageClicked(context, data, channel);
        }
    }
}
