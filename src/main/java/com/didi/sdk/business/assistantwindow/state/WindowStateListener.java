package com.didi.sdk.business.assistantwindow.state;

/**
 * Receives the dock's state: 0 resting (offline), 1 listening (online), 2 an order is coming (the
 * broadcast order page is on top), 3 serving an order.
 */
public interface WindowStateListener {
    void onStateChanged(int state);
}
