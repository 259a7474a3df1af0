// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push.proxy;

/** Hears when a log upload is bound to a driver. */
public interface LogupBindListener {
    void onBind(String uid);
}
