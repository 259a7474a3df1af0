/*
 * Stores suggestion POI lists as JSON strings in a private SharedPreferences file, under
 * caller-chosen keys. The shared instance needs init with a context first; until then saves are
 * ignored and loads return empty lists. saveSugList writes through the shared editor and applies
 * it, and loadSugList parses the stored JSON back into POI objects with Gson.
 */
package com.didi.map.sug.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didi.map.sug.business.data.POI;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SugCache {

    private static SugCache instance;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private SugCache() {
    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static SugCache getInstance() {
        if (instance == null) {
            synchronized (SugCache.class) {
                if (instance == null) {
                    instance = new SugCache();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Calling init again replaces both prefs and editor.
        prefs = context.getSharedPreferences("sug_for_driver", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Empty keys and null or empty lists are ignored, so saving an empty list never clears an
     * existing entry. Longer lists are cut to the first 20, e.g. 25 POIs store items 0 to 19.
     */
    public void saveSugList(String key, List<POI> list) {
        if (prefs == null || TextUtils.isEmpty(key) || list == null || list.isEmpty()) {
            return;
        }
        if (list.size() > 20) {
            list = list.subList(0, 20);
        }
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        commit();
    }

    /**
     * Returns a new empty list for an empty key, an uninitialised cache or a missing entry.
     */
    public List<POI> loadSugList(String key) {
        if (TextUtils.isEmpty(key) || prefs == null) {
            return new ArrayList<POI>();
        }
        String json = prefs.getString(key, null);
        if (json == null) {
            return new ArrayList<POI>();
        }
        Gson gson = new Gson();
        // The anonymous TypeToken subclass carries the generic List<POI> type, so Gson builds POI
        // objects instead of generic maps.
        List<POI> list = gson.fromJson(json, new TypeToken<List<POI>>() {
        }.getType());
        return list;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk asynchronously.
     */
    private void commit() {
        if (editor != null) {
            editor.apply();
        }
    }
}
