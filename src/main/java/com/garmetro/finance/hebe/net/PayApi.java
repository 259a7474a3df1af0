/*
 * Builds each request from a shared base map of order, account and, once the face page has passed,
 * the pay code. It sends the request through a lazily created service and wraps the caller's
 * PayCallback in a Reply that toggles the spinner and sorts the reply. Loading state is shared:
 * setShowLoading applies only to the next request, and the listener is whichever page registered
 * last.
 */
package com.garmetro.finance.hebe.net;

import android.content.Context;

import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.garmetro.finance.hebe.HebeConstants;
import com.garmetro.finance.hebe.HebePayParams;
import com.garmetro.finance.hebe.HebeSdk;
import com.garmetro.finance.hebe.net.response.HebeBaseResponse;
import com.garmetro.finance.hebe.net.response.HebeOrderInfo;
import com.garmetro.finance.hebe.net.response.HebePayResult;
import com.garmetro.finance.hebe.net.response.HebeUnifyResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The credit pay requests of the current payment (HebeSdk's params): sign the auto-pay contract,
 * check name and ID, pay, and ask for the pay result. A reply with errorCode 0 goes to success,
 * another to error, a network failure to onError. While a request runs with loading shown, the
 * loading listener (the SDK's page) shows its spinner.
 */
public final class PayApi {

    public interface LoadingListener {
        void onLoading(boolean loading);
    }

    private static final PayApi INSTANCE = new PayApi();

    private HebeService service;
    private boolean showLoading = true;
    private LoadingListener loadingListener;

    private PayApi() {
    }

    public static PayApi getInstance() {
        return INSTANCE;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    /**
     * Created on first use with HebeSdk's context. The test or production host is chosen then and
     * kept by this singleton afterwards, and synchronized makes two first calls build one service.
     */
    private synchronized HebeService service() {
        if (service == null) {
            Context context = HebeSdk.getInstance().getContext();
            String host = HebeConstants.isTestEnv(context) ? HebeConstants.TEST_HOST : HebeConstants.HOST;
            service = new RpcServiceFactory(context).newRpcService(HebeService.class, host);
        }
        return service;
    }

    private Map<String, Object> base() {
        Map<String, Object> p = new HashMap<>();
        HebePayParams params = HebeSdk.getInstance().getPayParams();
        if (params != null) {
            p.put("orderId", params.getOrderId());
            p.put("accountId", params.getAccountId());
        }
        // payCode is set only by HebeSdk.continuePay after the face page, and pay resets it to
        // null, so a payment without the name check sends no payCode.
        String payCode = HebeSdk.getInstance().getPayCode();
        if (payCode != null) {
            p.put("payCode", payCode);
        }
        return p;
    }

    public void signContract(PayCallback callback) {
        service().signContract(base(), new Reply<HebeBaseResponse>(callback));
    }

    public void verifyRealName(String name, String idNumber, PayCallback callback) {
        Map<String, Object> p = base();
        p.put("name", name);
        p.put("idNo", idNumber);
        service().verifyRealName(p, new Reply<HebeUnifyResponse<Object>>(callback));
    }

    public void prePay(int payablePrice, int originalPrice, byte channelId, HebeOrderInfo.Discount discount,
                       PayCallback callback) {
        Map<String, Object> p = base();
        p.put("payablePrice", payablePrice);
        p.put("originalPrice", originalPrice);
        // The byte is widened to int for the body, and discountId is sent only when a discount
        // with an id is given.
        p.put("channelId", (int) channelId);
        if (discount != null && discount.id != null) {
            p.put("discountId", discount.id);
        }
        service().prePay(p, new Reply<HebeBaseResponse>(callback));
    }

    public void queryPayResult(PayCallback callback) {
        service().queryPayResult(base(), new Reply<HebeUnifyResponse<HebePayResult>>(callback));
    }

    private final class Reply<T extends HebeBaseResponse> implements RpcService.Callback<T> {
        private final PayCallback callback;
        private final boolean loading;

        Reply(PayCallback callback) {
            // The Reply captures showLoading and resets it to true, so setShowLoading(false)
            // silences only the next request built. Because Reply is created in the argument list,
            // the spinner shows before the service call is invoked.
            this.callback = callback;
            this.loading = showLoading;
            showLoading = true;
            loading(true);
        }

        private void loading(boolean on) {
            // The listener is read at each call, so a page that was destroyed meanwhile (listener
            // cleared) gets no hide call, and a newer page may receive it instead.
            if (loading && loadingListener != null) {
                loadingListener.onLoading(on);
            }
        }

        @Override
        public void onSuccess(T value) {
            loading(false);
            if (callback == null) {
                return;
            }
            // errorCode 0 is success. A null reply goes to error as an empty HebeUnifyResponse, so
            // error never receives null.
            if (value != null && value.errorCode == 0) {
                callback.success(value);
            } else {
                callback.error(value == null ? new HebeUnifyResponse<Object>() : value);
            }
        }

        @Override
        public void onFailure(IOException e) {
            // Network failures hide the spinner and go to onError with no response.
            loading(false);
            if (callback != null) {
                callback.onError();
            }
        }
    }
}
