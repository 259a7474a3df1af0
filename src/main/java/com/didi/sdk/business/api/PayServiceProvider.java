package com.didi.sdk.business.api;

import com.didichuxing.foundation.spi.ServiceLoader;

/** The payment facade: forwards to the PayService that ServiceRegistry registers. */
public final class PayServiceProvider {
    private static final class Holder {
        static final PayServiceProvider INSTANCE = new PayServiceProvider();
    }

    public static PayServiceProvider getInstance() {
        return Holder.INSTANCE;
    }

    private final PayService delegate = ServiceLoader.load(PayService.class).get();

    private PayServiceProvider() {
    }

    /** Without a payment service the payment fails at once. */
    public void pay(String outTradeId, String source, String extra, PayService.PayCallback callback) {
        if (delegate != null) {
            delegate.pay(outTradeId, source, extra, callback);
        } else if (callback != null) {
            callback.onPayFail();
        }
    }
}
