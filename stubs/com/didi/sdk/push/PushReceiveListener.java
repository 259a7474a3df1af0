package com.didi.sdk.push;

/** Gets every frame the long connection receives (registered ones through ServiceRegistry). */
public interface PushReceiveListener {
    void onReceive(PushResponse response);
}
