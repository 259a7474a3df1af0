/*
 * Process-wide singleton over the preference store named serving_preference. Every PreferenceValue
 * method forwards to that store unchanged, and saveChargingOrderId writes the current charging
 * order ID under charging_oid.
 */
package com.didi.sdk.business.order_serving.serving.util;

import com.didi.sdk.business.api.PreferenceProvider;
import com.didi.sdk.business.api.PreferenceStore.PreferenceValue;

public class ServingPreference implements PreferenceValue {
    /**
     * Looked up once when the class is initialised, so every call on every instance uses one
     * store.
     */
    private static final PreferenceValue preference = PreferenceProvider.getInstance()
            .getPreference("serving_preference");
    private static ServingPreference instance = null;

    /**
     * Synchronized so that concurrent first calls create a single instance; since all state is in
     * the static store, extra instances would behave the same anyway.
     */
    public static synchronized ServingPreference getInstance() {
        if (instance == null) {
            instance = new ServingPreference();
        }
        return instance;
    }

    @Override
    public void clear() {
        preference.clear();
    }

    @Override
    public boolean contains(String key) {
        return preference.contains(key);
    }

    @Override
    public void remove(String key) {
        preference.remove(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return preference.getBoolean(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        preference.putBoolean(key, value);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return preference.getInt(key, defaultValue);
    }

    @Override
    public void putInt(String key, int value) {
        preference.putInt(key, value);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return preference.getFloat(key, defaultValue);
    }

    @Override
    public void putFloat(String key, float value) {
        preference.putFloat(key, value);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return preference.getLong(key, defaultValue);
    }

    @Override
    public void putLong(String key, long value) {
        preference.putLong(key, value);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return preference.getString(key, defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        preference.putString(key, value);
    }

    @Override
    public PreferenceValue withDefault(String key, String value) {
        // Returns the store's own result, not this wrapper, so calls chained on it go straight to
        // the store.
        return preference.withDefault(key, value);
    }

    /**
     * ServingStatusUtil.stopServing passes null here to clear the saved ID.
     */
    public void saveChargingOrderId(String orderId) {
        putString("charging_oid", orderId);
    }
}
