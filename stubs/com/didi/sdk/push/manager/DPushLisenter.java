// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push.manager;

/** Hears a third-party channel's messages (the SDK's spelling). */
public interface DPushLisenter {
    void onMessage(String data, String channel);
}
