/*
 * Exposes the application, the application context and the top activity to shared modules by
 * forwarding to DriverApplication and BaseRawActivity; nothing is cached here, so every call reads
 * the current value.
 */
package com.zenvinia.driver.bridge;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.ContextService;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didichuxing.foundation.service.annotation.ServiceProvider;
import com.zenvinia.driver.app.DriverApplication;

@ServiceProvider
public class ContextProvider implements ContextService {
    @Override
    public Application getApplication() {
        return DriverApplication.getInstance().getApplication();
    }

    @Override
    public Context getContext() {
        return DriverApplication.getAppContext();
    }

    @Override
    public FragmentActivity getTopActivity() {
        return BaseRawActivity.getTopActivity();
    }
}
