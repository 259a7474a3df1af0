// Stand-in for the maker's Omega analytics SDK (com.didichuxing.omega.sdk).
package com.didichuxing.omega.sdk.common;

/** The SDK's settings: batching, the sender's period and where records are uploaded. */
public final class OmegaConfig {
    public static volatile boolean DEBUG_MODEL = false;
    public static volatile int EVENT_SEND_QUEUE_MAX_NUMBER = 20;
    public static volatile long SEND_EVENT_BACKEND_THREAD_RUN_INTERVAL = 60_000L;
    /** The path records are posted to on the backend the app's host setting names (HostRouter). */
    public static final String UPLOAD_PATH = "/omega/upload";

    private OmegaConfig() {
    }
}
