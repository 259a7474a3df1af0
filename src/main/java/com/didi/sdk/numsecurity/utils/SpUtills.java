/*
 * Reads and writes strings in the private preferences file num_security; with a null context, put
 * does nothing and get returns null.
 */
package com.didi.sdk.numsecurity.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The number protection's own preferences (business id of the last setup, ...). */
public final class SpUtills {
    private static final String NAME = "num_security";

    private SpUtills() {
    }

    public static String get(String key, Context context) {
        if (context == null) return null;
        // A missing key also gives null.
        return prefs(context).getString(key, null);
    }

    public static void put(String key, String value, Context context) {
        if (context == null) return;
        // apply writes to disk in the background.
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
