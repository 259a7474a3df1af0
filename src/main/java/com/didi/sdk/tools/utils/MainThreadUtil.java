/*
 * Forwards main-thread posts and removals to ThreadUtils. Keep the posted Runnable so it can be
 * removed later.
 */
package com.didi.sdk.tools.utils;

/** Main-thread posting (see {@link ThreadUtils}). */
public final class MainThreadUtil {
    private MainThreadUtil() {
    }

    public static void postMainDelayed(Runnable r, long delayMillis) {
        ThreadUtils.postMainDelayed(r, delayMillis);
    }

    public static void removeMainCallbacks(Runnable r) {
        ThreadUtils.removeMainCallbacks(r);
    }
}
