// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

import android.content.Context;
import android.content.SharedPreferences;

/** Push ids of third-party channels (Getui, HMS ...), kept in shared preferences. */
public final class PushWraperConfig {
    private static final String PREFS = "push_wraper_config";

    private PushWraperConfig() {
    }

    public static String getPushId(Context context, String key) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void addPushId(Context context, String key, String value) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }
}
