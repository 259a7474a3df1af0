package com.didi.sdk.business.api.serving;

/** Another name for the OrderServingService facade. */
public final class ServingOrderService {
    private ServingOrderService() {
    }

    public static OrderServingService getInstance() {
        return OrderServingService.getInstance();
    }
}
