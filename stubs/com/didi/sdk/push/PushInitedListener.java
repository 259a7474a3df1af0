// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

/** Remembers whether the connection has come up once since start. */
public class PushInitedListener implements PushConnectionListener {
    private static volatile boolean inited;

    public static boolean isInited() {
        return inited;
    }

    @Override
    public void onConnection(PushConnResult connResult) {
        if (connResult != null && connResult.getRetCode() == 0) {
            inited = true;
        }
    }
}
