package com.zenvinia.driver.app;

import com.didi.sdk.business.api.AbstractApplicationLifecycleListener;
import com.didi.sdk.business.api.ApplicationContext;
import com.zenvinia.driver.other.privacy.PrivacyProtocolManager;

/**
 * Sign-in related start-up: the privacy manager listens for the login and logout broadcasts from
 * the start of the process, so that an updated app protocol is signed for a driver who signs in
 * in this process, and the protocol cache is cleared on logout.
 */
public class DriverLoginApplicationLifecycleListener extends AbstractApplicationLifecycleListener {

    @Override
    public void onCreate(ApplicationContext context) {
        if (context.isMainProcess()) {
            PrivacyProtocolManager.INSTANCE.registerLoginReceiver();
        }
    }
}
