// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

/** Hears each connection attempt's outcome (registered ones through ServiceRegistry). */
public interface PushConnectionListener {
    void onConnection(PushConnResult connResult);
}
