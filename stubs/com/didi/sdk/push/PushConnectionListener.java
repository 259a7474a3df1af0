package com.didi.sdk.push;

/** Hears each connection attempt's outcome (registered ones through ServiceRegistry). */
public interface PushConnectionListener {
    void onConnection(PushConnResult connResult);
}
