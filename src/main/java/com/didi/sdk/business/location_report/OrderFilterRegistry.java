/*
 * Keeps an ordered list of OrderFilter objects and picks the filter that claims an order.
 * matchFilter asks each filter in insertion order and returns the builder of the first one that
 * accepts. Both methods lock the instance.
 */
package com.didi.sdk.business.location_report;

import com.didi.sdk.business.api.broadorder.OrderFilter;
import com.didi.sdk.business.api.broadorder.model.OrderFilterBuilder;
import com.didi.sdk.business.api.broadorder.model.OrderState;

import java.util.ArrayList;

public class OrderFilterRegistry {

    private final ArrayList<OrderFilter> orders = new ArrayList<>();

    /**
     * Null is refused and returns false. The same filter may be added more than once.
     */
    public synchronized boolean addFilter(OrderFilter filter) {
        if (filter == null) {
            return false;
        }
        return orders.add(filter);
    }

    public synchronized OrderFilterBuilder matchFilter(OrderState order) {
        if (orders.size() <= 0) {
            return null;
        }
        for (OrderFilter orderModel : orders) {
            if (orderModel.accept(order)) {
                return orderModel.getBuilder();
            }
        }
        return null;
    }

}
