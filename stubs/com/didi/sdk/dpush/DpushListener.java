// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.dpush;

/** The DPush listener under its older name. */
public interface DpushListener extends PushObserver {
}
