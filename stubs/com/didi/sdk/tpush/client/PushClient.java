// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.tpush.client;

/** The older name of the push client: whether it runs, and stopping it. */
public final class PushClient {
    private static final PushClient INSTANCE = new PushClient();

    private PushClient() {
    }

    public static PushClient getInstance() {
        return INSTANCE;
    }

    public boolean isRunning() {
        return com.didi.sdk.push.PushClient.getClient().isRunning();
    }

    public void stop() {
        com.didi.sdk.push.PushClient.getClient().stopPush();
    }
}
