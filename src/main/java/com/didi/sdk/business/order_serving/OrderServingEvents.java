package com.didi.sdk.business.order_serving;

/** Events of the serving screens that other parts hear about (analytics). */
public final class OrderServingEvents {
    private OrderServingEvents() {
    }

    /** The passenger-code page (CodeVerifyFragment) is shown. */
    public static void onCodeVerifyShown() {
        ServingTracker.trackPassengerVerifyCode();
    }
}
