/*
 * One shared logger that writes info and error lines to the Android log under the tag GreatWall;
 * String.valueOf turns a null message into the text "null" instead of failing.
 */
package com.didi.greatwall.base.log;

import android.util.Log;

/** The chain's log, under the tag GreatWall. */
public final class GreatWallLogger {
    private static final GreatWallLogger INSTANCE = new GreatWallLogger();

    private GreatWallLogger() {
    }

    public static GreatWallLogger getInstance() {
        return INSTANCE;
    }

    public void info(String msg) {
        Log.i("GreatWall", String.valueOf(msg));
    }

    public void error(String msg) {
        Log.e("GreatWall", String.valueOf(msg));
    }
}
