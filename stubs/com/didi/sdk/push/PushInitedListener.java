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
