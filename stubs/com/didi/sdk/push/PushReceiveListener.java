// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

/** Gets every frame the long connection receives (registered ones through ServiceRegistry). */
public interface PushReceiveListener {
    void onReceive(PushResponse response);
}
