// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push.log;

import com.didi.sdk.push.PushConnectionMonitor;

import java.util.HashMap;
import java.util.Map;

/** The connection's availability over a period: successes and failures. */
public class AvailableRateLogEvent {
    private final int successes;
    private final int failures;

    public AvailableRateLogEvent(int successes, int failures) {
        this.successes = successes;
        this.failures = failures;
    }

    public static AvailableRateLogEvent current() {
        return new AvailableRateLogEvent(PushConnectionMonitor.getSuccesses(), PushConnectionMonitor.getFailures());
    }

    public Map<String, Object> toMap() {
        Map<String, Object> m = new HashMap<>();
        m.put("success", successes);
        m.put("fail", failures);
        int all = successes + failures;
        m.put("rate", all == 0 ? 1.0 : (double) successes / all);
        return m;
    }
}
