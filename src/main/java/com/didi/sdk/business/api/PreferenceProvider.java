package com.didi.sdk.business.api;

import com.didichuxing.foundation.spi.ServiceLoader;

/** The key-value store facade: forwards to the PreferenceStore that ServiceRegistry registers. */
public final class PreferenceProvider {
    private static final class Holder {
        static final PreferenceProvider INSTANCE = new PreferenceProvider();
    }

    public static PreferenceProvider getInstance() {
        return Holder.INSTANCE;
    }

    private final PreferenceStore delegate = ServiceLoader.load(PreferenceStore.class).get();

    private PreferenceProvider() {
    }

    /** The store of that name, or null without a registered PreferenceStore. */
    public PreferenceStore.PreferenceValue getPreference(String name) {
        return delegate != null ? delegate.getPreference(name) : null;
    }

    public PreferenceStore.PreferenceValue getPreferences(String name) {
        return getPreference(name);
    }

    public PreferenceStore.PreferenceValue getStore(String name) {
        return getPreference(name);
    }
}
