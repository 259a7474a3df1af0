package com.garmetro.finance.hebe;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** Settings of the credit pay SDK. The poll's fields keep the names the poller reads. */
public final class HebeConstants {
    /** Pay result poll: interval in ms. */
    public static long lastStriveSuccessTime = 1000;
    /** Pay result poll: most polls before giving up. */
    public static int configStore = 5;
    /** Handler message of the next poll. */
    public static final int MSG_POLL = 0x4801;

    public static final String HOST = "https://hebe.example/hebe";
    public static final String TEST_HOST = "http://hebe-test.example:9118/hebe";

    private HebeConstants() {
    }

    /** A debuggable build talks to the test host. */
    public static boolean isTestEnv(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
