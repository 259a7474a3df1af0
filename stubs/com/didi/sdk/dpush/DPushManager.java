// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.dpush;

import com.didi.sdk.push.PushLog;

import java.util.concurrent.CopyOnWriteArraySet;

/** Hands each received frame to the DPush listeners of its type. */
public final class DPushManager {
    private static final DPushManager INSTANCE = new DPushManager();
    private final CopyOnWriteArraySet<reliable_push_get_message_v2> listeners = new CopyOnWriteArraySet<>();

    private DPushManager() {
    }

    public static DPushManager getInstance() {
        return INSTANCE;
    }

    public void addListener(reliable_push_get_message_v2 listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(reliable_push_get_message_v2 listener) {
        listeners.remove(listener);
    }

    public int getListenerCount() {
        return listeners.size();
    }

    /** Delivers a frame to every listener of its type; a listener's exception does not stop the rest. */
    public void dispatch(int msgType, byte[] data) {
        for (reliable_push_get_message_v2 l : listeners) {
            int t = l.listenMsgType();
            if (t == -1 || t == msgType) {
                try {
                    l.onPush(msgType, data);
                } catch (RuntimeException e) {
                    PushLog.e("DPush listener " + l.getClass().getName() + " failed: " + e);
                }
            }
        }
    }
}
