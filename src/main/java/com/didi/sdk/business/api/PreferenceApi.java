/*
 * Declares a typed key-value store. Each read takes a default for the implementation to return,
 * each write stores one key, and contains, remove and clear manage keys.
 * PreferenceStore.PreferenceValue builds its withDefault and putStringChained helpers on contains
 * and putString.
 */
package com.didi.sdk.business.api;

/** Holds the key-value store type that PreferenceStore.PreferenceValue extends. */
public final class PreferenceApi {
    private PreferenceApi() {
    }

    /** A named key-value store (SharedPreferences or MMKV underneath). */
    public interface PreferenceStore {
        String getString(String key, String defaultValue);

        void putString(String key, String value);

        int getInt(String key, int defaultValue);

        void putInt(String key, int value);

        long getLong(String key, long defaultValue);

        void putLong(String key, long value);

        float getFloat(String key, float defaultValue);

        void putFloat(String key, float value);

        boolean getBoolean(String key, boolean defaultValue);

        void putBoolean(String key, boolean value);

        boolean contains(String key);

        void remove(String key);

        /**
         * clear empties the whole named store, not a single key.
         */
        void clear();
    }
}
