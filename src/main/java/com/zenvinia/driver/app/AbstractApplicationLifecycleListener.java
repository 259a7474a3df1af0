/*
 * Supplies empty bodies for seven lifecycle callbacks, from attachBaseContext and onCreate through
 * memory trimming to termination and process exit. Subclasses override only the ones they need,
 * and each callback receives the AppDelegate.
 */
package com.zenvinia.driver.app;

import android.content.Context;
import android.content.res.Configuration;

public abstract class AbstractApplicationLifecycleListener
        implements ApplicationLifecycleCallbacks {

    @Override
    public void onCreate(AppDelegate delegate) {
    }

    @Override
    public void onAttachBaseContext(AppDelegate delegate, Context base) {
    }

    @Override
    public void onConfigurationChanged(AppDelegate delegate, Configuration newConfig) {
    }

    @Override
    public void onTrimMemory(AppDelegate delegate, int level) {
    }

    @Override
    public void onLowMemory(AppDelegate delegate) {
    }

    @Override
    public void onTerminate(AppDelegate delegate) {

    }

    @Override
    public void onProcessExit(AppDelegate delegate) {
    }
}
