/*
 * Drops any order that arrives within five seconds after the last successful grab. The argument is
 * ignored. For example, a last success at 10000 ms and now at 13000 gives 3000, which is
 * discarded. Now at 16000 gives 6000, which is kept. An interval of 0 or less is also kept.
 */
package com.didi.sdk.business.broadorder.filter;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.broadorder.OrderFilter;
import com.didi.sdk.business.api.broadorder.model.OrderFilterBuilder;
import com.didi.sdk.business.broadorder.BroadOrderManager;
import com.didi.sdk.foundation.protobuf.DriverOrderFilterType;
import com.didi.sdk.tools.utils.TimeUtilsKt;

public class GrabIntervalFilter implements OrderFilter{

    @Override
    public boolean accept(Object filterObj) {
        long NowToGrabSuccessInterval = TimeUtilsKt.currentTimeMillis() - BroadOrderManager.getInstance().getLastGrabSuccessTime();
        if (NowToGrabSuccessInterval < 5 * 1000 && NowToGrabSuccessInterval > 0) {
            Logger2.getInstance().info("OrderComing " + "HomeActivity discard order NowToGrabSuccessInterval:" + NowToGrabSuccessInterval);
            return true;
        }
        return false;

    }
    @Override
    public DriverOrderFilterType getFilterType() {
        return DriverOrderFilterType.DriverOrderFilterType_ViewCanNotShowOrder;
    }

    @Override
    public OrderFilterBuilder getBuilder() {
        return null;
    }

}
