// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

/** Counts connection successes and failures (the availability figures the SDK reports). */
public class PushConnectionMonitor implements PushConnectionListener {
    private static volatile int successes;
    private static volatile int failures;
    private static volatile PushConnResult last;

    public static int getSuccesses() {
        return successes;
    }

    public static int getFailures() {
        return failures;
    }

    public static PushConnResult getLast() {
        return last;
    }

    @Override
    public void onConnection(PushConnResult connResult) {
        last = connResult;
        if (connResult != null && connResult.getRetCode() == 0) {
            successes++;
        } else {
            failures++;
        }
    }
}
