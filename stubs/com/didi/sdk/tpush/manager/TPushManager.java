// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.tpush.manager;

import com.didi.sdk.push.PushClient;
import com.didi.sdk.tpush.TPushListener;

import java.util.concurrent.CopyOnWriteArraySet;

/** The long connection's state and uplink, over the push client (stand-in). */
public final class TPushManager {
    private static final TPushManager INSTANCE = new TPushManager();
    private final CopyOnWriteArraySet<TPushListener> listeners = new CopyOnWriteArraySet<>();

    private TPushManager() {
    }

    public static TPushManager getInstance() {
        return INSTANCE;
    }

    public void addListener(TPushListener l) {
        if (l != null) {
            listeners.add(l);
        }
    }

    public void removeListener(TPushListener l) {
        listeners.remove(l);
    }

    public boolean isConnected() {
        return PushClient.getClient().isConnected();
    }

    /**
     * Sends an uplink frame; writes its 8-byte sequence id into seqOut (little end first).
     * @return 0 when sent, -1 when not connected or it failed
     */
    public int sendMessage(int type, byte[] data, byte[] seqOut) {
        return PushClient.getClient().sendRequest(type, data, seqOut);
    }

    /** Called by the push client when the connection changes. */
    public void notifyConnectionChanged(boolean connected, int code) {
        for (TPushListener l : listeners) {
            l.onConnectionChanged(connected, code);
        }
    }
}
