package com.didi.sdk.business.api;

/** Another name for the ServiceUrlProvider facade. */
public final class RequestEnvService {
    private RequestEnvService() {
    }

    public static ServiceUrlProvider getInstance() {
        return ServiceUrlProvider.getInstance();
    }
}
