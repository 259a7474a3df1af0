package com.didi.sdk.business.api;

import com.didichuxing.foundation.spi.ServiceLoader;

/** Changing an order's destination: the facade of the registered ModifyDestinationService. */
public final class OrderModifyManager {
    private static final OrderModifyManager INSTANCE = new OrderModifyManager();

    public static OrderModifyManager getInstance() {
        return INSTANCE;
    }

    /** The driver is changing the destination of the order in service. */
    public boolean isModifyingDest() {
        ModifyDestinationService s = ServiceLoader.load(ModifyDestinationService.class).get();
        return s != null && s.isEnabled();
    }
}
