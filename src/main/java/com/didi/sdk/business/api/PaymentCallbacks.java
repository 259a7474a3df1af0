package com.didi.sdk.business.api;

/** Holds the listener of an order's payment result. */
public final class PaymentCallbacks {
    private PaymentCallbacks() {
    }

    public interface PaymentListener {
        void onPaymentReceived(String orderId, boolean success, String message);
    }
}
