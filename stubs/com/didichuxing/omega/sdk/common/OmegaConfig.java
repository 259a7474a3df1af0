// Stand-in for the maker's Omega analytics SDK (com.didichuxing.omega.sdk).
package com.didichuxing.omega.sdk.common;

/** The SDK's settings: batching, the sender's period and where records are uploaded (none until set). */
public final class OmegaConfig {
    public static volatile boolean DEBUG_MODEL = false;
    public static volatile int EVENT_SEND_QUEUE_MAX_NUMBER = 20;
    public static volatile long SEND_EVENT_BACKEND_THREAD_RUN_INTERVAL = 60_000L;
    /** The url records are posted to; null: records wait on the device. */
    public static volatile String UPLOAD_URL;

    private OmegaConfig() {
    }
}
