package com.didi.sdk.business.carstatus;

import com.didi.sdk.business.api.OnlineStateServiceProvider.SetOnlineStatusResponse;

/**
 * Wraps a status listener of CarStatusManager. The manager dispatches the server's reply; the
 * outcome (now online, now offline) is read from the manager's state, which is set before the
 * dispatch.
 */
class ListenerWrapper implements CarStatusManager.StatusListener {
    private final CarStatusManager.StatusListener listener;

    ListenerWrapper(CarStatusManager.StatusListener listener) {
        this.listener = listener;
    }

    void dispatchStart(SetOnlineStatusResponse rsp) {
        onStartOffResult(CarStatusManager.getInstance().isOnline(), rsp);
    }

    void dispatchEnd(SetOnlineStatusResponse rsp) {
        onEndOffResult(!CarStatusManager.getInstance().isOnline(), rsp);
    }

    @Override
    public void onStartOffResult(boolean success, SetOnlineStatusResponse rsp) {
        listener.onStartOffResult(success, rsp);
    }

    @Override
    public void onEndOffResult(boolean quit, SetOnlineStatusResponse rsp) {
        listener.onEndOffResult(quit, rsp);
    }

    @Override
    public int hashCode() {
        return listener.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ListenerWrapper && ((ListenerWrapper) obj).listener == listener;
    }
}
