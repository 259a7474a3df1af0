package com.didi.sdk.foundation.pay;

import com.didi.sdk.business.api.AccessKeyProvider;
import com.didi.sdk.business.api.PayService;
import com.didi.sdk.business.api.TokenProvider;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.kf.universal.open.UniversalPayAPI;
import com.kf.universal.open.callback.UniversalPayCallback;
import com.kf.universal.open.param.UniversalPayParams;

/**
 * The payment service (PayService in ServiceRegistry): opens the pay SDK's checkout for the trade
 * over the top activity (as the web pay module does) and answers with how the checkout closed;
 * the PayServiceProviderImpl listeners hear the result too.
 */
@ServiceProvider
public class PayServiceImpl implements PayService {

    @Override
    public void pay(final String outTradeId, String source, String extra, final PayCallback callback) {
        UniversalPayParams params = new UniversalPayParams();
        params.outTradeId = outTradeId;
        params.source = source == null || source.isEmpty() ? 0 : Integer.parseInt(source);
        params.accessKeyId = Integer.parseInt(AccessKeyProvider.getInstance().getAccessKeyId());
        params.outToken = TokenProvider.getInstance().getToken();
        UniversalPayAPI.startPayActivity(BaseRawActivity.getTopActivity(), params, new UniversalPayCallback() {
            @Override
            public void onSuccess() {
                report(true);
            }

            @Override
            public void onFailure() {
                report(false);
            }

            private void report(boolean paid) {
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
