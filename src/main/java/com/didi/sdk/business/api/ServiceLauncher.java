package com.didi.sdk.business.api;

import android.os.Bundle;

import com.didi.sdk.business.api.callback.ServiceProxy;

/** Starts the business service that ServiceRegistry registers (BusinessService) for the home. */
public final class ServiceLauncher {
    private static final ServiceLauncher INSTANCE = new ServiceLauncher();

    private ServiceLauncher() {
    }

    public static ServiceLauncher getInstance() {
        return INSTANCE;
    }

    /**
     * Connects the service (the home passes no extras). The registered service's start() tears
     * its connection down and stop() opens it, as the home's and the trip's onResume call it.
     */
    public void start(Bundle extras) {
        ServiceProxy.getInstance().stop();
    }

    /** Drops the service's connection and opens it again (after a settings page came back). */
    public void restart() {
        ServiceProxy.getInstance().reset();
    }
}
