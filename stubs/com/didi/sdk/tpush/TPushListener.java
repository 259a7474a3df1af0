package com.didi.sdk.tpush;

/** Hears the long connection going up and down. */
public interface TPushListener {
    void onConnectionChanged(boolean connected, int code);
}
