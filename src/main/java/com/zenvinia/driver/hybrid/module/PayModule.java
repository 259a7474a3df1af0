/*
 * Starts a payment for the page and reports the outcome. openUniPay reads the trade id, an
 * optional success toast and the source, builds UniversalPayParams with the access key id and
 * token from their providers, and launches the pay activity. The pay callback answers the page
 * with code 0 on success or -1 on failure and shows the toast on success. Any exception while
 * building the params or launching is logged, and the page then gets no reply.
 */
package com.zenvinia.driver.hybrid.module;

import com.didi.onehybrid.bridge.HybridMethod;
import com.didi.onehybrid.bridge.JsCallback;
import com.didi.onehybrid.container.HybridContainer;
import com.didi.sdk.business.api.AccessKeyProvider;
import com.didi.sdk.business.api.TokenProvider;
import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.tools.widgets.toast.ToastUtil;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.kf.universal.open.UniversalPayAPI;
import com.kf.universal.open.callback.UniversalPayCallback;
import com.kf.universal.open.param.UniversalPayParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付
 *
 */

@HybridNavigator.HybridModule(value = "PayModule")
public class PayModule extends AbstractHybridModule {

    public static final String TAG = "PayModule";


    public PayModule(HybridContainer hybridContainer) {
        super(hybridContainer);
    }

    @HybridMethod(value = "openUniPay")
    public void openUniPay(JSONObject jsonObject, JsCallback jsCallback) {
        if (jsonObject == null) {
            return;
        }

        String outTradeId = jsonObject.optString("out_trade_id");
        // Defaults to null when absent, so the success toast call then receives null.
        final String toast = jsonObject.optString("pay_success_toast",null);
        // optInt yields 0 when the key is missing or not numeric.
        int source = jsonObject.optInt("source");

        // buildPayParams can throw NumberFormatException from Integer.parseInt when the access key
        // id is not numeric, and this catch turns that into a log entry.
        try {
            UniversalPayParams params = buildPayParams(outTradeId, source);
            performPay(params, toast, jsCallback);

        } catch (Exception e) {
            Logger.getInstance().logException(TAG, "Failed to performPay. ", e);
        }
    }

    private void performPay(UniversalPayParams payParams, final String toast, final JsCallback jsCallback) {

        // toast and jsCallback are captured as finals because the callback runs only after the pay
        // activity reports back.
        UniversalPayAPI.startPayActivity(getActivity(), payParams, new UniversalPayCallback() {
            @Override
            public void onSuccess() {
                reportResult(true);
                ToastUtil.showToast(toast);
            }

            @Override
            public void onFailure() {
                reportResult(false);
            }

            // Success sends {"code":0} and failure sends {"code":-1}. With a null callback nothing
            // reaches the page, and a JSONException from put is dropped.
            private void reportResult(boolean isSuccess) {

                try {
                    JSONObject json = new JSONObject();

                    json.put("code", isSuccess ? 0 : -1);
                    if (jsCallback != null) {
                        jsCallback.invoke(json);
                    }
                } catch (JSONException ignore) {
                }
            }
        });
    }

    private UniversalPayParams buildPayParams(String tradeId, int source) {

        UniversalPayParams params = new UniversalPayParams();
        params.outTradeId = tradeId;
        params.source = source;

        // The provider supplies the key id as a string, and it is parsed to the int that the
        // params field needs.
        params.accessKeyId = Integer.parseInt(AccessKeyProvider.getInstance().getAccessKeyId());


        params.outToken = TokenProvider.getInstance().getToken();

        return params;
    }

}
