/*
 * Forwards start and stop to the shared LifecycleTracker and subscribes to login state at
 * construction, so a logout stops tracking. Logging in does not restart it; start has to be called
 * again.
 */
package com.zenvinia.driver.bridge;

import com.didi.sdk.business.api.LoginManager;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.TrackerService;
import com.didichuxing.foundation.service.annotation.ServiceProvider;
import com.zenvinia.driver.other.tracker.LifecycleTracker;

@ServiceProvider
public class TrackerServiceImpl implements LoginManager.LoginStateListener, TrackerService {

    public TrackerServiceImpl(){
        UserInfoProvider.getInstance().addLoginStateListener(this);
    }

    @Override
    public void start() {
        LifecycleTracker.getInstance().start();
    }

    @Override
    public void stop() {
        LifecycleTracker.getInstance().stop();
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        if(!isLogin) {
            stop();
        }
    }
}
