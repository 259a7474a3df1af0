package com.didi.sdk.business.order_serving.serving.ordercache;

/** The serving service's checks on the order cache (ServingFacade). */
public final class OrderCacheStore {
    private OrderCacheStore() {
    }

    /** No order is being served: neither a current order nor an active one in the cache. */
    public static boolean isEmpty() {
        return OrderCache.getInstance().getCurrentOrder() == null && OrderCache.getInstance().getActiveOrder() == null;
    }

    public static void remove(String orderId) {
        OrderServingClient.clearOrder(orderId);
    }
}
