// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.map.outer.model.LatLng;

/** The own-navigation home's stored settings, one set per driver (init with the uid). */
public final class SelfDrivingPreferences {
    private static SelfDrivingPreferences instance;
    private final Context context;
    private SharedPreferences prefs;

    private SelfDrivingPreferences(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SelfDrivingPreferences getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SelfDrivingPreferences(context);
        }
        return instance;
    }

    public void init(String uid) {
        prefs = context.getSharedPreferences("self_driving_" + (uid == null ? "" : uid), Context.MODE_PRIVATE);
    }

    public void release() {
        prefs = null;
    }

    private SharedPreferences prefs() {
        if (prefs == null) {
            init("");
        }
        return prefs;
    }

    public boolean isTrafficEnabled() { return prefs().getBoolean("traffic", true); }
    public void setTrafficEnabled(boolean on) { prefs().edit().putBoolean("traffic", on).apply(); }
    public String getCityId() { return prefs().getString("city_id", ""); }
    public void saveCityId(String cityId) { prefs().edit().putString("city_id", cityId).apply(); }
    public String getCityName() { return prefs().getString("city_name", ""); }
    public void saveCityName(String cityName) { prefs().edit().putString("city_name", cityName).apply(); }
    public long getLastTipsShowTime() { return prefs().getLong("tips_time", 0L); }
    public void setLastTipsShowTime(long time) { prefs().edit().putLong("tips_time", time).apply(); }
    public long getLastGuideShowTime() { return prefs().getLong("guide_time", 0L); }
    public void setLastGuideShowTime(long time) { prefs().edit().putLong("guide_time", time).apply(); }
    public int getGuideShowTimes() { return prefs().getInt("guide_times", 0); }
    public void setGuideShowTimes(int times) { prefs().edit().putInt("guide_times", times).apply(); }
    public boolean isUsedVoiceAssist() { return prefs().getBoolean("used_voice_assist", false); }
    public void setUsedVoiceAssist(boolean used) { prefs().edit().putBoolean("used_voice_assist", used).apply(); }

    public void saveLastLatLng(LatLng latLng) {
        if (latLng != null) {
            prefs().edit().putString("last_latlng", latLng.latitude + "," + latLng.longitude).apply();
        }
    }

    public LatLng getLastLatLng() {
        String s = prefs().getString("last_latlng", null);
        if (s == null || s.indexOf(',') < 0) {
            return null;
        }
        String[] p = s.split(",");
        return new LatLng(Double.parseDouble(p[0]), Double.parseDouble(p[1]));
    }
}
