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

    // PushServiceImpl opens the connection in stop() (the home and trip screens call it on resume)
    // and tears it down in start()
    public void connect() { ServiceProxy.getInstance().stop(); }
    public void reconnect() { ServiceProxy.getInstance().release(); ServiceProxy.getInstance().stop(); }
    public void resetConnection() { reconnect(); }
    // the home pauses it when the driver goes online: the long connection stays open then (new-order
    // pushes come by it), so this only makes sure it runs
    public void pause() { ServiceProxy.getInstance().resume(); }
    public void resume() { ServiceProxy.getInstance().resume(); }
}
