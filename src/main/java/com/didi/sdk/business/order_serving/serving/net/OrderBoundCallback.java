/*
 * Base network callback that snapshots the current order's id from OrderCache when it is
 * constructed. Subclasses therefore see the order that was current when the request was made, or
 * null if there was none.
 */
package com.didi.sdk.business.order_serving.serving.net;

import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.foundation.net.NetCallback;

public abstract class OrderBoundCallback<T> implements NetCallback<T> {
    protected String orderId;

    public OrderBoundCallback() {
        NOrderInfo order = OrderCache.getInstance().getCurrentOrder();

        if (order != null) {
            orderId = order.mOrderId;
        }
    }
}
