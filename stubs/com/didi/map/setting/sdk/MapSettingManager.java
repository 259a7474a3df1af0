// Stand-in for the maker's map settings SDK (com.didi.map.setting.sdk), which the tree lacks.
package com.didi.map.setting.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the account the map settings belong to, in the app's preferences. */
public final class MapSettingManager {
    private static MapSettingManager instance;
    private final SharedPreferences prefs;
    private SharedPreferences.Editor pending;

    private MapSettingManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("map_setting_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized MapSettingManager getInstance(Context context) {
        if (instance == null) {
            instance = new MapSettingManager(context);
        }
        return instance;
    }

    public void setParams(String phone, int appId, String token, String deviceId, int role, String appVersion) {
        pending = prefs.edit()
                .putString("phone", phone)
                .putInt("appId", appId)
                .putString("token", token)
                .putString("deviceId", deviceId)
                .putInt("role", role)
                .putString("appVersion", appVersion);
    }

    public void commit() {
        if (pending != null) {
            pending.apply();
            pending = null;
        }
    }

    public String getToken() {
        return prefs.getString("token", null);
    }

    public String getPhone() {
        return prefs.getString("phone", null);
    }

    /** Navigation avoidance choice made on the settings page ("" when none). */
    public String getAvoidOption() {
        return prefs.getString("avoid", "");
    }

    public void setAvoidOption(String avoid) {
        prefs.edit().putString("avoid", avoid).apply();
    }

    /** Whether the driver turned the voice assistant on in the map settings (off until then). */
    public boolean isAllowVoiceAssist() {
        return prefs.getBoolean("voice_assist", false);
    }

    /** Opens the navigation settings page; scene tells where it was opened from. */
    public void openNavigationSetting(Context context, int scene) {
        android.content.Intent intent = new android.content.Intent(context, MapSettingNavigationActivity.class);
        intent.putExtra(MapSettingNavigationActivity.EXTRA_AVOID_ENTRANCE, String.valueOf(scene));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
