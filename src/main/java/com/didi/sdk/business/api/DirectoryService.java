/*
 * Hands out app folders from one shared instance, reading the app context on each call, so both
 * getters return null until AppContextProvider has a context.
 */
package com.didi.sdk.business.api;

import android.content.Context;

import java.io.File;

/** The app's folders: logs under its external files ("log"; internal files without one), and its cache. */
public final class DirectoryService {
    private static final DirectoryService INSTANCE = new DirectoryService();

    private DirectoryService() {
    }

    public static DirectoryService getInstance() {
        return INSTANCE;
    }

    public File getLogDirectory() {
        Context c = AppContextProvider.getInstance().getContext();
        if (c == null) {
            return null;
        }
        // getExternalFilesDir can return null when shared storage is unavailable; the returned log
        // directory is only a path and is not created here.
        File base = c.getExternalFilesDir(null);
        return new File(base != null ? base : c.getFilesDir(), "log");
    }

    public File getCacheDirectory() {
        Context c = AppContextProvider.getInstance().getContext();
        return c != null ? c.getCacheDir() : null;
    }
}
