// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.map.outer.model.LatLng;

/** The last position and city of the map pages, kept in preferences across runs. */
public final class LocationCache {
    private static LocationCache instance;
    private final SharedPreferences prefs;
    private SharedPreferences.Editor pending;

    private LocationCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("nav_location_cache", Context.MODE_PRIVATE);
    }

    public static synchronized LocationCache getInstance(Context context) {
        if (instance == null) {
            instance = new LocationCache(context);
        }
        return instance;
    }

    private SharedPreferences.Editor edit() {
        if (pending == null) {
            pending = prefs.edit();
        }
        return pending;
    }

    public void saveLocation(LatLng latLng) {
        if (latLng != null) {
            edit().putString("lat", String.valueOf(latLng.latitude)).putString("lng", String.valueOf(latLng.longitude));
        }
    }

    public LatLng getCachedLocation() {
        String lat = prefs.getString("lat", null);
        String lng = prefs.getString("lng", null);
        if (lat == null || lng == null) {
            return null;
        }
        return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
    }

    public void saveCityId(String cityId) {
        edit().putString("city_id", cityId);
    }

    public String getCityId() {
        return prefs.getString("city_id", null);
    }

    public void saveCityName(String cityName) {
        edit().putString("city_name", cityName);
    }

    public String getCityName() {
        return prefs.getString("city_name", null);
    }

    /** Writes what was saved since the last flush. */
    public void flush() {
        if (pending != null) {
            pending.apply();
            pending = null;
        }
    }
}
