// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.tpush;

/** Hears the long connection going up and down. */
public interface TPushListener {
    void onConnectionChanged(boolean connected, int code);
}
