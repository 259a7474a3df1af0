package com.didi.sdk.business.api;

/** Holds the config store type: a key-value store. */
public final class ConfigStores {
    private ConfigStores() {
    }

    public interface ConfigStore extends PreferenceStore.PreferenceValue {
    }
}
