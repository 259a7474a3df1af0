package com.kf.universal.base.utils;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/** String sets kept in the pay SDK's preferences file. */
public final class SpUtils {
    static final String FILE = "universal_pay_sp";

    private SpUtils() {
    }

    public static Set<String> getSet(Context context, String key, Set<String> def) {
        Set<String> v = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getStringSet(key, null);
        // a copy: the set the preferences return must not be changed in place
        return v == null ? def : new HashSet<>(v);
    }

    public static void putSet(Context context, String key, Set<String> value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putStringSet(key, value).apply();
    }
}
