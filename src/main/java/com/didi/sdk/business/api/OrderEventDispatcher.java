package com.didi.sdk.business.api;

import com.didi.sdk.business.api.broadorder.model.OrderState;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Order events of the app: an event code (ONLINE 9999, OFFLINE 10000, ORDER_CHANGED 1,
 * ORDER_FINISHED 2) or a new state of the order in service, told to the listeners in order.
 */
public final class OrderEventDispatcher {
    public static final int ORDER_CHANGED = 1;
    public static final int ORDER_FINISHED = 2;
    public static final int ONLINE = 9999;
    public static final int OFFLINE = 10000;

    private static final OrderEventDispatcher INSTANCE = new OrderEventDispatcher();

    public static OrderEventDispatcher getInstance() {
        return INSTANCE;
    }

    public interface Listener {
        default void onOrderEvent(int event) {
        }

        default void onOrderState(OrderState state) {
        }
    }

    private final Set<Listener> listeners = new CopyOnWriteArraySet<>();
    private volatile OrderState state;
    private volatile int lastEvent;

    private OrderEventDispatcher() {
    }

    public void addListener(Listener l) {
        if (l != null) listeners.add(l);
    }

    public void removeListener(Listener l) {
        listeners.remove(l);
    }

    /** Makes l the only listener (none when null). */
    public void setListener(Listener l) {
        listeners.clear();
        addListener(l);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void dispatch(int event) {
        lastEvent = event;
        for (Listener l : listeners) l.onOrderEvent(event);
    }

    public void dispatchEvent(int event) {
        dispatch(event);
    }

    public void dispatch(OrderState newState) {
        state = newState;
        for (Listener l : listeners) l.onOrderState(newState);
    }

    public void dispatchOrderState(OrderState newState) {
        dispatch(newState);
    }

    public void onOrderFinished() {
        dispatch(ORDER_FINISHED);
    }

    /** Tells the listeners the current state again. */
    public void refresh() {
        dispatch(state);
    }

    public OrderState getState() {
        return state;
    }

    public int getLastEvent() {
        return lastEvent;
    }

    /** Forgets the order state. */
    public void clear() {
        state = null;
    }

    public void reset() {
        state = null;
        lastEvent = 0;
    }

    public void init() {
        reset();
    }
}
