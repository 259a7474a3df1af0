package com.didi.sdk.business.api;

/** Whether this is the app's main process. */
public interface AppLifecycleInfo {
    boolean isMainProcess();
}
