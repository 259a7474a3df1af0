package com.didi.sdk.dpush;

/** A DPush listener as the business layer registers it. */
public interface PushObserver extends reliable_push_get_message_v2 {
}
