// Stand-in for the maker's face/security base SDK (com.didichuxing.dfbasesdk), which the tree lacks.
package com.didichuxing.dfbasesdk.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /** org.json objects are written as their own text. */
    public static String toJson(Object o) {
        if (o instanceof org.json.JSONObject || o instanceof org.json.JSONArray) {
            return o.toString();
        }
        return GSON.toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
