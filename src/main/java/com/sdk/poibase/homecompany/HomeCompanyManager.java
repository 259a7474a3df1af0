package com.sdk.poibase.homecompany;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sdk.poibase.model.RpcPoi;

/**
 * The saved places (home, company and the recommended ones) by poi key, kept as JSON in the
 * app's preferences so they last across runs.
 */
public final class HomeCompanyManager {
    private static final String PREFS = "poibase_home_company";
    private static volatile HomeCompanyManager instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private final Context app;

    private HomeCompanyManager(Context context) {
        app = context.getApplicationContext();
        prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static HomeCompanyManager getInstance(Context context) {
        // Bound to the application: another application (a new run) gets its own.
        if (instance == null || instance.app != context.getApplicationContext()) {
            synchronized (HomeCompanyManager.class) {
                if (instance == null || instance.app != context.getApplicationContext()) {
                    instance = new HomeCompanyManager(context);
                }
            }
        }
        return instance;
    }

    /** The place saved under the key, or null when there is none (or it cannot be read). */
    public RpcPoi getPoiByKey(String key) {
        String json = key == null ? null : prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, RpcPoi.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** Keeps the place under the key. */
    public void putPoiByKey(String key, RpcPoi poi) {
        prefs.edit().putString(key, gson.toJson(poi)).apply();
    }

    public void removePoiByKey(String key) {
        if (key != null) {
            prefs.edit().remove(key).apply();
        }
    }
}
