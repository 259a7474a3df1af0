package com.didi.sdk.push.proxy;

/** Hears when a log upload is bound to a driver. */
public interface LogupBindListener {
    void onBind(String uid);
}
