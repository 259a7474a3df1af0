package com.zenvinia.driver.app;

import com.didi.sdk.business.api.AbstractApplicationLifecycleListener;
import com.didi.sdk.business.api.ApplicationContext;
import com.didi.sdk.business.api.callback.ServiceProxy;

/**
 * The app's own start-up work, first of the registered lifecycle listeners: in the main process
 * it prepares the business service (the push long connection, which the home screen resumes and
 * stops), and releases it when the process ends itself.
 */
public class DriverApplicationDelegate extends AbstractApplicationLifecycleListener {

    @Override
    public void onCreate(ApplicationContext context) {
        if (!context.isMainProcess()) {
            return;
        }
        AppStateMonitor.getInstance().registerCallbacks(context.getApplication());
        // The device/app info SDK (package name, version) the app info provider reads.
        com.didichuxing.security.safecollector.SecurityHelper.init(context.getContext());
        ServiceProxy.getInstance().init(context.getContext());
        // dangerous-driving tracking follows sign-in, going online and the orders from here on
        com.didi.sdk.business.api.SafeDrivingService safeDriving = com.didichuxing.foundation.spi.ServiceLoader
                .load(com.didi.sdk.business.api.SafeDrivingService.class).get();
        if (safeDriving != null) {
            safeDriving.start(context.getContext());
        }
        // the voice call to customer service: its managers keep the context they find when first used
        com.didi.sdk.business.api.IpCallService ipCall = com.didichuxing.foundation.spi.ServiceLoader
                .load(com.didi.sdk.business.api.IpCallService.class).get();
        if (ipCall != null) {
            ipCall.init(context.getContext());
        }
        // the screenshot watcher: a screenshot gets the watermark and the share sheet
        com.didi.sdk.business.api.ShareServiceProvider share = com.didichuxing.foundation.spi.ServiceLoader
                .load(com.didi.sdk.business.api.ShareServiceProvider.class).get();
        if (share != null) {
            share.init(context.getContext());
        }
        // the city id follows the fixes from the first screen on (it listens to the screens' starts)
        com.didi.sdk.foundation.location.CityIdUtil.getInstance();
    }

    @Override
    public void onProcessExit(ApplicationContext context) {
        if (context.isMainProcess()) {
            ServiceProxy.getInstance().release();
        }
    }
}
