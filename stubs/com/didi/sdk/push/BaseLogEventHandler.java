// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

import com.didi.sdk.push.log.AvailableRateLogEvent;
import com.didi.sdk.push.log.LogEventListener;

import java.util.Map;

/** Turns the SDK's "available_rate" log events into onTrackAvailableRateEvent. */
public class BaseLogEventHandler implements LogEventListener {
    @Override
    public void onLogEvent(String name, Map<String, Object> attrs) {
        if ("available_rate".equals(name)) {
            onTrackAvailableRateEvent(AvailableRateLogEvent.current());
        }
    }

    public void onTrackAvailableRateEvent(AvailableRateLogEvent event) {
        PushLog.i("push available rate " + event.toMap());
    }
}
