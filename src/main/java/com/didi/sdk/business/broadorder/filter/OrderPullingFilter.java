/*
 * Drops all orders while a pull is in progress, either in BroadOrderManager or in the serving
 * service's pulling state. Setting the static enabled switch to false drops every order as well.
 * The argument is ignored, and every reason is OnOrderShowing.
 */
package com.didi.sdk.business.broadorder.filter;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.broadorder.OrderFilter;
import com.didi.sdk.business.api.broadorder.model.OrderFilterBuilder;
import com.didi.sdk.business.api.serving.OrderServingService;
import com.didi.sdk.business.broadorder.BroadOrderManager;
import com.didi.sdk.foundation.protobuf.DriverOrderFilterType;

public class OrderPullingFilter implements OrderFilter{

    /**
     * volatile, so a change made on another thread is seen by the next accept.
     */
    public static volatile boolean enabled = true;
    @Override
    public boolean accept(Object filterObj) {
        return !enabled || BroadOrderManager.getInstance().isPulling() || OrderServingService.getInstance().getPullingState().isPulling();
    }

    @Override
    public DriverOrderFilterType getFilterType() {
        // The log line is written on every call.
        Logger2.getInstance().info("there is order pulling.");
        return DriverOrderFilterType.DriverOrderFilterType_OnOrderShowing;
    }

    @Override
    public OrderFilterBuilder getBuilder() {
        return null;
    }
}
