package com.didi.sdk.business.api;

/** Whether the driver may change an order's destination (order_serving.ModifyDestinationEnabler). */
public interface ModifyDestinationService {
    boolean isEnabled();
}
