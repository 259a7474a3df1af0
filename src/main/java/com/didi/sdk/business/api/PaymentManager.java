/*
 * Keeps a single process-wide set of payment listeners and passes each notifyPayment call on to
 * all of them, with orderId, success and message unchanged.
 */
package com.didi.sdk.business.api;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Tells its listeners an order's payment result (notifyPayment, from the payment push). */
public final class PaymentManager {
    private static final PaymentManager INSTANCE = new PaymentManager();

    public static PaymentManager getInstance() {
        return INSTANCE;
    }

    /**
     * The copy-on-write set keeps duplicates only once, and addListener refuses null. Listeners
     * may unregister themselves while notifyPayment is looping.
     */
    private final Set<PaymentCallbacks.PaymentListener> listeners = new CopyOnWriteArraySet<>();

    private PaymentManager() {
    }

    public void addListener(PaymentCallbacks.PaymentListener l) {
        if (l != null) listeners.add(l);
    }

    public void removeListener(PaymentCallbacks.PaymentListener l) {
        listeners.remove(l);
    }

    /**
     * Runs listeners in the order they were added, on the caller's thread. A listener built from
     * PaymentServiceProvider.PaymentListener receives message as its totalFee argument.
     */
    public void notifyPayment(String orderId, boolean success, String message) {
        for (PaymentCallbacks.PaymentListener l : listeners) l.onPaymentReceived(orderId, success, message);
    }
}
