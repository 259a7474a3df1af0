/*
 * Reads and writes booleans in the file named by SpUtils.FILE, so these flags sit beside the
 * string sets; writes go through apply.
 */
package com.kf.universal.base.utils;

import android.content.Context;

/** Flags kept in the pay SDK's preferences file. */
public final class PreferenceUtil {

    private PreferenceUtil() {
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return context.getSharedPreferences(SpUtils.FILE, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(SpUtils.FILE, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
