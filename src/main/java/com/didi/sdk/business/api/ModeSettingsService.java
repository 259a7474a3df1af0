/*
 * Both static methods return the same PopupManager singleton, so callers using either name share
 * its state.
 */
package com.didi.sdk.business.api;

/** Another name for the PopupManager facade. */
public final class ModeSettingsService {
    private ModeSettingsService() {
    }

    public static PopupManager getInstance() {
        return PopupManager.getInstance();
    }

    public static PopupManager instance() {
        return PopupManager.getInstance();
    }
}
