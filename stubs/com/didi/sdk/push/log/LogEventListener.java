// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push.log;

import java.util.Map;

/** Hears the push SDK's log events. */
public interface LogEventListener {
    void onLogEvent(String name, Map<String, Object> attrs);
}
