/*
 * Keeps a single process-wide set of order-arrival listeners and passes each notify call on to all
 * of them, with orderId, isCome and extra unchanged.
 */
package com.didi.sdk.business.api;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Tells its listeners when an order came to or left the driver (notify). */
public final class OrderStatusManager {
    private static final OrderStatusManager INSTANCE = new OrderStatusManager();

    public static OrderStatusManager getInstance() {
        return INSTANCE;
    }

    /**
     * A copy-on-write set holds a listener only once even if it is added twice. Because notify
     * loops over a snapshot, a listener may add or remove listeners during notify without breaking
     * the loop.
     */
    private final Set<OrderStatusEvents.OrderStatusListener> listeners = new CopyOnWriteArraySet<>();

    private OrderStatusManager() {
    }

    public void addListener(OrderStatusEvents.OrderStatusListener l) {
        if (l != null) listeners.add(l);
    }

    public void removeListener(OrderStatusEvents.OrderStatusListener l) {
        listeners.remove(l);
    }

    /**
     * Listeners run in the order they were added, on the caller's thread; an exception from one
     * listener ends the loop and reaches the caller.
     */
    public void notify(String orderId, boolean isCome, String extra) {
        for (OrderStatusEvents.OrderStatusListener l : listeners) l.onOrderEvent(orderId, isCome, extra);
    }
}
