// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.sdk.common.utils;

import android.util.Log;

/** The navigation SDK's log: to the platform log under the "nav" prefix. */
public final class NavLog {
    private NavLog() {
    }

    public static void log(String tag, String msg) {
        Log.i("nav." + tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d("nav." + tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i("nav." + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e("nav." + tag, String.valueOf(msg));
    }
}
