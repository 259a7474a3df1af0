package com.didi.sdk.business.broadorder.filter;

import android.content.Context;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.broadorder.OrderFilter;
import com.didi.sdk.business.api.broadorder.model.OrderFilterBuilder;
import com.didi.sdk.business.api.broadorder.model.OrderFilterBuilderImpl;
import com.didi.sdk.foundation.protobuf.DriverOrderFilterType;
import com.didi.sdk.tools.utils.AndroidUtil;

/**
 * Drops every order while the phone is in a call, checked against the app context. The argument is
 * ignored. getBuilder hands back one shared builder that is reset on each call, so an earlier
 * returned value changes when getBuilder is called again.
 */
@com.didichuxing.foundation.spi.annotation.ServiceProvider
public class OnCallingFilter implements OrderFilter {

    private final OrderFilterBuilder config = OrderFilterBuilderImpl.create();

    @Override
    public boolean accept(Object filterObj) {
        Context context = AppContextProvider.getInstance().getContext();
        return AndroidUtil.AppStateUtil.Companion.isPhoneInCall(context);
    }

    @Override
    public DriverOrderFilterType getFilterType() {
        return DriverOrderFilterType.DriverOrderFilterType_OnCalling;
    }

    @Override
    public OrderFilterBuilder getBuilder() {
        // 1 << 3 sets the flags to 8. The max price and type are fixed literals.
        return config.reset().setMaxPrice(1001).setType(1).setFlags(1 << 3);
    }
}
