package com.didi.sdk.business.api;

/** Paying an order's fee, as ServiceRegistry registers it (foundation.pay.PayServiceImpl). */
public interface PayService {
    /** Starts paying trade outTradeId from source; extra may be null. */
    void pay(String outTradeId, String source, String extra, PayCallback callback);

    interface PayCallback {
        void onPaySuccess();

        void onPayFail();
    }
}
