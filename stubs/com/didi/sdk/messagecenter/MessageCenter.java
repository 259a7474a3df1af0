// Stand-in for the maker's message centre SDK (third-party push messages).
package com.didi.sdk.messagecenter;

import android.content.Context;

import com.didi.sdk.messagecenter.model.ExternalMessage;
import com.didichuxing.foundation.service.ServiceLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's message center: subscriptions of handlers to message kinds, fed by the
 * third-party channels (MessageDispatcherImpl). "Connected" follows connect/disconnect; there is no
 * vendor service behind it.
 */
public final class MessageCenter {
    private static final Map<Class<?>, ExternalMessage.Handler> HANDLERS = new ConcurrentHashMap<>();
    private static volatile Context context;
    private static volatile MessageCenterConfig config;
    private static volatile boolean connected;

    private MessageCenter() {
    }

    public static void init(Context c) {
        if (c != null) {
            context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        }
    }

    public static Registration register(Object owner) {
        return new Registration();
    }

    public static void unsubscribe(Class<?> kind) {
        HANDLERS.remove(kind);
    }

    public static void connect() {
        connected = getConfig() != null;
    }

    public static void disconnect() {
        connected = false;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void reconnect(MessageCenterConfig c) {
        if (c != null) {
            config = c;
        }
        connected = getConfig() != null;
    }

    public static MessageCenterConfig getConfig() {
        MessageCenterConfig c = config;
        if (c == null) {
            c = ServiceLoader.load(MessageCenterConfig.class).get();
            config = c;
        }
        return c;
    }

    public static void setConfig(MessageCenterConfig c) {
        config = c;
    }

    /** Delivers a channel message to the handler subscribed to ExternalMessage. */
    public static boolean deliver(ExternalMessage<?> msg) {
        ExternalMessage.Handler h = HANDLERS.get(ExternalMessage.class);
        if (h == null) {
            return false;
        }
        h.attach(context);
        if (msg.clicked) {
            h.onNotificationClicked(msg);
        } else {
            h.onPassThroughMessageArrive(msg);
        }
        return true;
    }

    /** register(owner).subscribe(kind).handler(h) */
    public static final class Registration {
        private Class<?> kind;

        public Registration subscribe(Class<?> kind) {
            this.kind = kind;
            return this;
        }

        public Registration handler(ExternalMessage.Handler h) {
            if (kind != null && h != null) {
                h.attach(context);
                HANDLERS.put(kind, h);
            }
            return this;
        }
    }
}
