package com.didi.sdk.business.api;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The application's lifecycle, handed to every implementation that ServiceRegistry registers for
 * this type (in registration order) by the Application class. One context type for all callbacks.
 */
public interface ApplicationLifecycleListener {

    void onAttachBaseContext(ApplicationContext context, Context base);

    void onCreate(ApplicationContext context);

    void onLowMemory(ApplicationContext context);

    void onTrimMemory(ApplicationContext context, int level);

    void onConfigurationChanged(ApplicationContext context, Configuration config);

    void onTerminate(ApplicationContext context);

    /** Called when the app ends its own process (exit from the launcher or the session). */
    void onProcessExit(ApplicationContext context);
}
