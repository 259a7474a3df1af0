package com.didi.sdk.foundation.push.didi.listener.base;

import com.didi.sdk.dpush.reliable_push_get_message_v2;

/**
 * A handler of the long connection's frames, registered in ServiceRegistry; DiPushCenter adds
 * each one to the push SDK's DPush listeners.
 */
public interface DiPushListener extends reliable_push_get_message_v2 {
}
