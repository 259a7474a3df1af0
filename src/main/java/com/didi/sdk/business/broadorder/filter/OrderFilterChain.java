/*
 * Runs every incoming order through a fixed, ordered list of filters. The first filter whose
 * accept returns true stops the loop. Its reason value is used for both a price calculation and a
 * tracker report, and the order counts as filtered. Order matters: a filter earlier in the list
 * claims the order first. Each filter in this list gives a non-null reason whenever it accepts.
 */
package com.didi.sdk.business.broadorder.filter;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.broadorder.BroadOrderService;
import com.didi.sdk.business.api.broadorder.OrderFilter;
import com.didi.sdk.business.api.broadorder.model.OrderInfo;
import com.didi.sdk.business.broadorder.BroadOrderTracker;

import java.util.Arrays;
import java.util.List;

public class OrderFilterChain {

    private final List<OrderFilter> filters = Arrays.asList(
            new OrderPullingFilter(), //是否在拉单
            new OnCallingFilter(),
            new CarStatusFilter(),
            new ActivityFilter(),
            new GrabIntervalFilter()
    );

    public boolean filterOrder(OrderInfo orderInfo) {
        boolean result = false;
        // With no accepting filter, result stays false and nothing is reported.
        for (OrderFilter filter:filters) {
            boolean isAccept = filter.accept(orderInfo);

            if (isAccept) {
                result = true;
                BroadOrderService.getInstance().calculatePrice(orderInfo, filter.getFilterType().getValue());
                BroadOrderTracker.reportFilteredOrder(orderInfo.getOrderId(),orderInfo.getPhone(), filter.getFilterType().getValue());
                break;
            }
        }

        // The verdict is logged only outside the release environment.
        if (!AppInfoService.getInstance().isReleaseEnv()) {
            Logger2.getInstance().info("BroadOrderFilter -> filterOrder result: " + result +", oid = " + orderInfo.getOrderId());
        }
        return result;
    }
}
