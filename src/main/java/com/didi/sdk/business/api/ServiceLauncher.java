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

    /** Starts the service (the home passes no extras). */
    public void start(Bundle extras) {
        ServiceProxy.getInstance().start();
    }

    /** Drops the service's connection and opens it again (after a settings page came back). */
    public void restart() {
        ServiceProxy.getInstance().reset();
    }
}
