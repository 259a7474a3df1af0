package com.didi.sdk.business.api;

/** The payment listener under the method name updatePayStatus (message: the total fee). */
public final class PaymentServiceProvider {
    private PaymentServiceProvider() {
    }

    public interface PaymentListener extends PaymentCallbacks.PaymentListener {
        void updatePayStatus(String orderId, boolean success, String totalFee);

        @Override
        default void onPaymentReceived(String orderId, boolean success, String message) {
            updatePayStatus(orderId, success, message);
        }
    }
}
