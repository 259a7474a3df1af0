package com.didi.sdk.business.api.serving;

/** Another name for the OrderServingService facade. */
public final class ServingService {
    private ServingService() {
    }

    public static OrderServingService getInstance() {
        return OrderServingService.getInstance();
    }
}
