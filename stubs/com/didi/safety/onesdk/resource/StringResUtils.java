// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: its string lookup, on the application's resources.
package com.didi.safety.onesdk.resource;

import android.app.ActivityThread;

/** Strings of the capture pages, by resource id. */
public final class StringResUtils {
    private StringResUtils() {
    }

    public static String getString(int resId) {
        return ActivityThread.currentApplication().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return ActivityThread.currentApplication().getString(resId, args);
    }
}
