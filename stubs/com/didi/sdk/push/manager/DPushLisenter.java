package com.didi.sdk.push.manager;

/** Hears a third-party channel's messages (the SDK's spelling). */
public interface DPushLisenter {
    void onMessage(String data, String channel);
}
