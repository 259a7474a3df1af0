package com.didi.sdk.business.api;

import android.app.Application;
import android.content.Context;

/**
 * What the application lifecycle listeners receive: the running Application and its process.
 */
public interface ApplicationContext {

    Application getApplication();

    Context getContext();

    boolean isMainProcess();
}
