package com.didi.unifylogin.app;

import android.content.Context;

/** The login SDK's application context, set when the SDK starts (or by the first page). */
public final class AppContext {
    private static volatile Context appContext;

    private AppContext() {
    }

    public static void init(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }
}
