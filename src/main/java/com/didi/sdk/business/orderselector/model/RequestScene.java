/*
 * Numeric codes for request scenes, each constant carrying a fixed int returned by getValue.
 */
package com.didi.sdk.business.orderselector.model;

public enum RequestScene {

    FIRST_IN(1),
    GRAB_ORDER(2),
    REFRESH_MANUAL(3),
    REFRESH_AUTO(4);

    private final int value;

    RequestScene(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
