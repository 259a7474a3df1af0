// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.dpush;

/** A DPush listener as the business layer registers it. */
public interface PushObserver extends reliable_push_get_message_v2 {
}
