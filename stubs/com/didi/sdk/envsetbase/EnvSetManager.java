// Stand-in for the maker's environment-switch SDK (envsetbase).
package com.didi.sdk.envsetbase;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's environment-switch store (envsetbase): values set from the debug env
 * screens, and the URL replacements the RPC EnvInterceptor and NetClient apply.
 *
 * <p>A replacement maps a prefix, a host, or "*" (every URL) to a target origin or URL prefix.
 * The system property {@code driver.backend.url} (see com.didi.sdk.envconfig.HostRouter) acts as a
 * "*" replacement that comes after the stored ones.
 */
public final class EnvSetManager {
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();
    private static final Map<String, String> REPLACEMENTS = Collections.synchronizedMap(new LinkedHashMap<>());

    private EnvSetManager() {
    }

    public static void putValue(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }

    /** The env screens' form: values live for the process. */
    public static void putValue(Context context, String key, String value) {
        putValue(key, value);
    }

    public static String getValue(Context context, String key) {
        return getValue(key);
    }

    public static String getValue(String key) {
        return key == null ? null : VALUES.get(key);
    }

    public static String getValue(String key, String def) {
        String v = getValue(key);
        return v == null ? def : v;
    }

    /** Replacements in order: the stored ones (the env screens') first, then the backend setting ("*"). */
    public static Map<String, String> getUrlReplacements() {
        Map<String, String> out = new LinkedHashMap<>();
        synchronized (REPLACEMENTS) {
            out.putAll(REPLACEMENTS);
        }
        String backend = System.getProperty("driver.backend.url");
        if (backend != null && !backend.trim().isEmpty()) {
            out.putIfAbsent("*", backend.trim());
        }
        return out;
    }

    public static void saveUrlReplacements(Map<String, String> replacements) {
        synchronized (REPLACEMENTS) {
            REPLACEMENTS.clear();
            if (replacements != null) {
                REPLACEMENTS.putAll(replacements);
            }
        }
    }

    /** Adds replacements to the stored ones (a later one for the same key wins). */
    public static void putUrlReplacements(Map<String, String> replacements) {
        if (replacements != null) {
            REPLACEMENTS.putAll(replacements);
        }
    }
}
