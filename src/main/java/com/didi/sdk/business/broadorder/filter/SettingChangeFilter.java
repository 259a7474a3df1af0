/*
 * Holds a pending settings change in a static int. accept drops orders while it is nonzero.
 * getBuilder consumes it: the type is set to the pending value, flags 8 | 1 = 9 are added only for
 * value 1, and the value is reset to 0. After that, accept returns false until the value is set
 * again. For example, 2 yields type 2 with no flags.
 */
package com.didi.sdk.business.broadorder.filter;

import com.didi.sdk.business.api.broadorder.OrderFilter;
import com.didi.sdk.business.api.broadorder.model.OrderFilterBuilder;
import com.didi.sdk.business.api.broadorder.model.OrderFilterBuilderImpl;
import com.didi.sdk.foundation.protobuf.DriverOrderFilterType;

@com.didichuxing.foundation.spi.annotation.ServiceProvider
public class SettingChangeFilter implements OrderFilter {
    public static int pendingChange = 0;
    private final OrderFilterBuilder config = OrderFilterBuilderImpl.create();

    @Override
    public boolean accept(Object filterObj) {
        return pendingChange != 0;
    }

    @Override
    public OrderFilterBuilder getBuilder() {
        config.reset().setType(pendingChange);
        if (pendingChange == 1) {
            config.setFlags(1 << 3 | 1);
        }
        pendingChange = 0;
        return config;
    }

    @Override
    public DriverOrderFilterType getFilterType() {
        return null;
    }
}
