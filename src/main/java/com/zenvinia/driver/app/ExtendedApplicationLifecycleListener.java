/*
 * Application start-up hook, registered as a service provider, that moves start-up work off the
 * calling thread. On create, it queues one task on the shared background executor. That task tells
 * the location service the app has started, then refreshes the configuration obtained through the
 * service loader.
 */
package com.zenvinia.driver.app;

import com.didi.sdk.business.api.AbstractApplicationLifecycleListener;
import com.didi.sdk.business.api.ApplicationContext;
import com.didi.sdk.business.api.ConfigInfo;
import com.didi.sdk.business.api.LocationService;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.zenvinia.driver.util.BackgroundExecutor;

@ServiceProvider
public class ExtendedApplicationLifecycleListener extends AbstractApplicationLifecycleListener {
    @Override
    public void onCreate(ApplicationContext application) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LocationService.getInstance().onAppStarted();
                // Runs after onAppStarted within the same task, so the two steps never overlap.
                ServiceLoader.load(ConfigInfo.class).get().refresh();

            }
        });
    }
}
