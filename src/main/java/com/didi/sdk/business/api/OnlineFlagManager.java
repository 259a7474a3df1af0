/*
 * Both static methods return the one OnlineStateManager instance, so callers share its listeners,
 * pending option and flags.
 */
package com.didi.sdk.business.api;

/** Another name for the OnlineStateManager facade. */
public final class OnlineFlagManager {
    private OnlineFlagManager() {
    }

    public static OnlineStateManager getInstance() {
        return OnlineStateManager.getInstance();
    }

    public static OnlineStateManager instance() {
        return OnlineStateManager.getInstance();
    }
}
