/*
 * Wraps one shared Gson instance; a parse error becomes null instead of an exception, and
 * serialising a null object gives an empty string rather than "null".
 */
package com.kf.universal.base.utils;

import com.google.gson.Gson;

/** JSON to and from objects (gson); a parse error gives null. */
public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static <T> T objectFromJson(String json, Class<T> type) {
        if (json == null || type == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String jsonFromObject(Object object) {
        return object == null ? "" : GSON.toJson(object);
    }
}
