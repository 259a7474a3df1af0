/*
 * Wraps the "serving_preference" store from PreferenceProvider in a lazily created singleton. Each
 * PreferenceValue method forwards to that store. Two getter and setter pairs add named boolean
 * keys, which MapHelper uses to send each arrival broadcast only once until the flags are reset.
 */
package com.didi.sdk.foundation.map;

import com.didi.sdk.business.api.PreferenceProvider;
import com.didi.sdk.business.api.PreferenceStore;

public class ServingPreferences implements PreferenceStore.PreferenceValue {

    /**
     * Being static, the store is fetched when the class loads, before getInstance is first called,
     * and every instance shares it.
     */
    private static final PreferenceStore.PreferenceValue preferences =
            PreferenceProvider.getInstance().getPreferences("serving_preference");

    private static ServingPreferences instance = null;

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ServingPreferences getInstance() {
        if (instance == null) {
            instance = new ServingPreferences();
        }
        return instance;
    }

    @Override
    public void clear() {
        preferences.clear();
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    @Override
    public void remove(String key) {
        preferences.remove(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        preferences.putBoolean(key, value);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public void putInt(String key, int value) {
        preferences.putInt(key, value);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    @Override
    public void putFloat(String key, float value) {
        preferences.putFloat(key, value);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public void putLong(String key, long value) {
        preferences.putLong(key, value);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        preferences.putString(key, value);
    }

    @Override
    public PreferenceStore.PreferenceValue withDefault(String key, String defaultValue) {
        // This returns the underlying store's result, not this wrapper.
        return preferences.withDefault(key, defaultValue);
    }

    // 标记已经播报“已到达出发位置”
    public void setArriveFromStationPlayed(boolean value) {
        // Written with putBoolean under arrive_from_station_play, and cleared by
        // MapHelper.resetArrivalMarks.
        putBoolean("arrive_from_station_play", value);
    }

    public boolean isArriveFromStationPlayed() {
        // The default is false, so a flag that was never written reads as not yet broadcast.
        return getBoolean("arrive_from_station_play", false);
    }

    // 标记已经播报TTS语音
    public void setBroadcastTts(boolean value) {
        // Stored under is_broadcast_tts, and MapHelper.markDestinationArrival reads it before
        // broadcasting.
        putBoolean("is_broadcast_tts", value);
    }

    public boolean isBroadcastTts() {
        // The default is false, so on a fresh store the destination broadcast is allowed to fire.
        return getBoolean("is_broadcast_tts", false);
    }
}
