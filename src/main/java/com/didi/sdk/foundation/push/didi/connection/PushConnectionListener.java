/*
 * Keeps the last connection state the push SDK reported so isConnected can answer later, and
 * forwards each report to DiPushCenter.INSTANCE.
 */
package com.didi.sdk.foundation.push.didi.connection;

import android.content.Context;

import com.didi.sdk.foundation.push.didi.DiPushCenter;
import com.didi.sdk.tpush.TPushListener;

/** Passes the long connection's ups and downs on to DiPushCenter's connection listeners. */
public class PushConnectionListener implements TPushListener {
    private final Context context;
    private volatile boolean connected;

    public PushConnectionListener(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void onConnectionChanged(boolean connected, int code) {
        // The flag is set before notifying, so a listener that asks isConnected sees the new
        // state; the SDK's code is dropped.
        this.connected = connected;
        DiPushCenter.INSTANCE.notifyConnectionChanged(connected);
    }
}
