package com.didi.sdk.business.api;

/**
 * Named key-value stores, as ServiceRegistry registers them (PreferenceStoreImpl, on
 * SharedPreferences). PreferenceProvider forwards to it.
 */
public interface PreferenceStore {
    /** The store of that name, created on first use; the same store for the same name. */
    PreferenceValue getPreference(String name);

    interface PreferenceValue extends PreferenceApi.PreferenceStore {
        /** Writes key = defaultValue when key is absent; returns this store. */
        default PreferenceValue withDefault(String key, String defaultValue) {
            if (!contains(key)) putString(key, defaultValue);
            return this;
        }

        default PreferenceValue putStringChained(String key, String value) {
            putString(key, value);
            return this;
        }
    }
}
