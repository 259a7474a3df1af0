package com.didi.sdk.business.api;

import com.didi.sdk.business.api.callback.ServiceProxy;

/** The push connection, through ServiceProxy (the registered BusinessService, PushServiceImpl). */
public final class ConnectionManager {
    private static final ConnectionManager INSTANCE = new ConnectionManager();

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    private ConnectionManager() {
    }

    public void connect() { ServiceProxy.getInstance().start(); }
    public void reconnect() { ServiceProxy.getInstance().stop(); ServiceProxy.getInstance().start(); }
    public void resetConnection() { reconnect(); }
    public void pause() { ServiceProxy.getInstance().pause(); }
    public void resume() { ServiceProxy.getInstance().resume(); }
}
