/*
 * Serves as the last OrderFilter consulted. It marks a location report with listen type 1 when the
 * screen or order state calls for it, and writes the details into one reusable OrderFilterBuilder.
 * accept tests its conditions in a fixed priority order, and the first that holds resets and fills
 * the builder. getBuilder returns that same builder, so its contents reflect the latest accept
 * call.
 */
package com.didi.sdk.business.location_report.filter;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.ActivityService;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.ApolloHolder;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.PopupManager;
import com.didi.sdk.business.api.broadorder.BroadOrderService;
import com.didi.sdk.business.api.broadorder.OrderFilter;
import com.didi.sdk.business.api.broadorder.model.OrderFilterBuilder;
import com.didi.sdk.business.api.broadorder.model.OrderFilterBuilderImpl;
import com.didi.sdk.business.api.broadorder.model.OrderInfo;
import com.didi.sdk.business.api.broadorder.model.OrderState;
import com.didi.sdk.foundation.protobuf.DriverOrderFilterType;

public class ListenModeOrderHandler implements OrderFilter {
    /**
     * Reused for every call rather than rebuilt. OrderFilterRegistry calls accept and getBuilder
     * under one lock, so the builder it reads is the one just filled.
     */
    private final OrderFilterBuilder reporter;

    public ListenModeOrderHandler() {
        reporter = OrderFilterBuilderImpl.create();
    }

    @Override
    public boolean accept(Object object) {
        // Stays false when no branch matches. The builder then keeps the previous values, but
        // OrderFilterRegistry reads the builder only after a true result.
        boolean needsRegister = false;

        FragmentActivity mActivity = AppContextProvider.getInstance().getTopActivity();
        // Flag 1: a top activity exists and BroadOrderService disallows it. Max price 1002 becomes
        // rt_status in the report.
        if (mActivity != null && !BroadOrderService.getInstance().isAllowedIn(mActivity)) {
            reporter.reset().setType(1)
                    .setMaxPrice(1002)
                    .setFlags(1);
            needsRegister = true;
        } else if (PopupManager.getInstance().isShowing()) {
            reporter.reset().setType(1)
                    .setFlags(2);
            needsRegister = true;
        } else if (OnlineStateManager.getInstance().getOnlineGuide().isOn()) {
            reporter.reset().setType(1)
                    .setFlags(3);
            needsRegister = true;
        } else if (BroadOrderService.getInstance().isEnabled()) {
            reporter.reset().setType(1)
                    .setFlags(4);
            final OrderInfo order = BroadOrderService.getInstance().getCurrentOrder();
            if (order != null) {
                if (order.isSupportCancel()) {
                    reporter.setMaxPrice(1003);
                } else if (order.isSelected()) {
                    reporter.setMaxPrice(1004);
                }
            }
            needsRegister = true;
        } else if (ActivityService.getInstance().isOrderPage(mActivity)) {
            reporter.reset().setType(1)
                    .setFlags(6);
            needsRegister = true;
        } else if (!ApolloHolder.getInstance().getToggle("kfdriver_update_trip_listen_status").allow()
                && object instanceof OrderState) {

            if (!AppInfoService.getInstance().isRelease()) {
                Logger2.getInstance().info("CollectListenMode: goPickActivity order != null");
            }
            OrderState order = (OrderState) object;
            reporter.reset().setType(1)
                    .setFlags(7)
                    .setMinPrice(1)
                    .setLimit(order.getValue());
            needsRegister = true;
        }
        return needsRegister;
    }

    @Override
    public OrderFilterBuilder getBuilder() {
        return reporter;
    }

    @Override
    public DriverOrderFilterType getFilterType() {
        return null;
    }
}
