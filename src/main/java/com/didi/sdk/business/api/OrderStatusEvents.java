package com.didi.sdk.business.api;

/** Holds the listener of order arrivals (an order came to or left the driver). */
public final class OrderStatusEvents {
    private OrderStatusEvents() {
    }

    public interface OrderStatusListener {
        void onOrderEvent(String orderId, boolean isCome, String extra);
    }
}
