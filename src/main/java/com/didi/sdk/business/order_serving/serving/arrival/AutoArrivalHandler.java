/*
 * Reacts to an auto-arrival signal for an order id. It ignores blank ids and checks the id against
 * the current order in OrderCache. It posts the auto-arrive event through ServingUtil only when
 * the ids match and the order is not yet arrived; every other case just logs.
 */
package com.didi.sdk.business.order_serving.serving.arrival;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.order_serving.serving.util.ServingUtil;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

public final class AutoArrivalHandler {

    public static void handleAutoArrival(String oid) {
        Logger2.getInstance().debug("GetPassengerState", "onAutoArrival from map");
        if (SpannableUtilsKt.isBlankText(oid)) {
            Logger2.getInstance().debug("GetPassengerState", "oid is empty");
            return;
        }
        NOrderInfo order = OrderCache.getInstance().getCurrentOrder();
        if (order != null && order.mOrderId != null && order.mOrderId.equals(oid)) {
            // Skipping an already arrived order means a repeated signal sends no second event.
            if (!order.isArrived()) {
                ServingUtil.sendAutoArriveEvent(null);
            }
        } else {
            Logger2.getInstance().debug("GetPassengerState", "not current order");
        }
    }
}
