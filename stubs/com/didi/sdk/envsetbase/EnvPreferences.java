// Stand-in for the maker's environment-switch SDK (envsetbase): the env screens' saved choices.
package com.didi.sdk.envsetbase;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The env screens' saved choices: numbers in SharedPreferences; URL changes (a service's default
 * URL -> the URL to use) become URL replacements of {@link EnvSetManager}; the edited URLs of an
 * environment ("envId/urlId" -> URL) are kept for the URL page.
 */
public final class EnvPreferences {
    private static final String FILE = "env_preferences";
    private static final Map<String, String> DETAIL_CHANGES = Collections.synchronizedMap(new LinkedHashMap<>());

    private EnvPreferences() {
    }

    public static int getInt(Context context, String key, int def) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void saveUrlChanges(Map<String, String> changes) {
        EnvSetManager.putUrlReplacements(changes);
    }

    public static void saveDetailChanges(Map<String, String> changes) {
        DETAIL_CHANGES.putAll(changes);
    }

    public static Map<String, String> getDetailChanges() {
        return DETAIL_CHANGES;
    }
}
