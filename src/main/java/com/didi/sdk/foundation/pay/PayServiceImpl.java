package com.didi.sdk.foundation.pay;

import android.os.Handler;
import android.os.Looper;

import com.didi.sdk.business.api.PayService;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The payment service (PayService in ServiceRegistry). There is no payment channel here: a
 * payment stays unpaid (onPayFail) unless a test has set its outcome with {@link #setOutcome}.
 */
@ServiceProvider
public class PayServiceImpl implements PayService {
    private static final Map<String, Boolean> OUTCOMES = new ConcurrentHashMap<>();
    private static final Map<String, String> STARTED = new ConcurrentHashMap<>();

    /** Tests only: what the channel answers for this trade id. */
    public static void setOutcome(String outTradeId, boolean paid) {
        OUTCOMES.put(outTradeId, paid);
    }

    /** The payments started, trade id to source. */
    public static Map<String, String> started() {
        return STARTED;
    }

    @Override
    public void pay(final String outTradeId, String source, String extra, final PayCallback callback) {
        if (outTradeId == null || outTradeId.isEmpty()) {
            if (callback != null) {
                callback.onPayFail();
            }
            return;
        }
        STARTED.put(outTradeId, source == null ? "" : source);
        final boolean paid = Boolean.TRUE.equals(OUTCOMES.get(outTradeId));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (paid) {
                        callback.onPaySuccess();
                    } else {
                        callback.onPayFail();
                    }
                }
                for (PayServiceProviderImpl.PayResultListener l : PayServiceProviderImpl.getListeners()) {
                    l.onPayResult(outTradeId, paid, null);
                }
            }
        });
    }
}
