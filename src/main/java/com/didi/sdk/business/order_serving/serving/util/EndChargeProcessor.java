/*
 * Ends charging for one cached order and reports the outcome to an optional ResultCallback.
 * endCharge shows a loading page and sends the request with the confirm flag. On errno 0 it either
 * shows an intercept page, whose confirmation calls endCharge again with confirm false, or
 * completes the order. Completion hands the response and order id to the callback in a Bundle,
 * reports charge end to tracking, broadcasts "action_end_charge_success" and notifies the order
 * event dispatcher. Failures show a toast and pass the raw response to onError.
 */
package com.didi.sdk.business.order_serving.serving.util;

import android.app.Activity;
import android.os.Bundle;

import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OrderEventDispatcher;
import com.didi.sdk.business.api.OrderTrackProvider;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.order_serving.IOrderServingCallbacks;
import com.didi.sdk.business.order_serving.serving.model.NOrderEndChargeResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.net.OrderStatusApi;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

public class EndChargeProcessor {

    /**
     * Set by each endCharge call and read when the success response arrives, so a newer call
     * replaces the order that a pending response will finish.
     */
    private NOrderInfo order;
    private final Activity activity;
    private final IOrderServingCallbacks.ResultCallback callbacks;

    public EndChargeProcessor(Activity activity, IOrderServingCallbacks.ResultCallback callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    public void endCharge(final String orderId, boolean confirm) {
        // A blank id, missing activity or uncached order returns without a request or any
        // callback.
        if (SpannableUtilsKt.isBlankText(orderId) || activity == null) {
            return;
        }
        order = OrderCache.getInstance().getOrder(orderId);
        if (order == null) {
            return;
        }

        // 加载框
        ServingStatusUtil.showServingPage(activity);

        new OrderStatusApi().endCharge(orderId, confirm, new NetCallback<NOrderEndChargeResponse>() {
            @Override
            public void onFailure(String tag, BaseNetResponse rawResponse) {
                ServingStatusUtil.dismissServingPage();
                notifyEndChargeFailure(rawResponse);
            }

            @Override
            public void onSuccess(String tag, NOrderEndChargeResponse response) {
                ServingStatusUtil.dismissServingPage();
                // A non-zero errno is handled like a transport failure: its errmsg is shown, and
                // onError receives the response.
                if (response != null && response.errno == 0) {
                    if (response.hasInterceptContent()) {
                        DialogManager.getInstance().showInterceptPage(BaseRawActivity.getTopActivity(), response.interceptPageInfo, new DialogServiceProvider.ConfirmCallback() {
                            @Override
                            public void onSuccess(String s, Object data, String failReason) {
                                // The retry passes confirm false and shows its own loading page.
                                endCharge(orderId, false);
                            }
                        } );
                    } else {
                        notifyEndChargeSuccess(response);
                    }
                } else {
                    notifyEndChargeFailure(response);
                }
            }
        });
    }

    private void notifyEndChargeFailure(BaseNetResponse rawResponse) {
        // A null response falls back to a fixed string resource for the toast, and onError still
        // receives null.
        if (rawResponse != null) {
            ToastManager.getInstance().show(rawResponse.errmsg);
        } else {
            ToastManager.getInstance().show(2131755474);
        }

        if (callbacks != null) {
            callbacks.onError(rawResponse);
        }
    }

    private void notifyEndChargeSuccess(NOrderEndChargeResponse response) {
        Logger2.getInstance().info("> go finish order");
        // The callback runs before the tracking call, the broadcast and the dispatcher
        // notification.
        Bundle bundle = new Bundle();
        bundle.putSerializable("params_end_charge_response", response);
        bundle.putString("params_oid", order.mOrderId);
        if (callbacks != null) {
            callbacks.onResult(bundle);
        }

        clearCurrentOrder(order.mOrderId);
        SafeBroadcastRegistrar.sendAction("action_end_charge_success");
        OrderEventDispatcher.getInstance().onOrderFinished();
    }

    private void clearCurrentOrder(String orderId) {
        // Only reports charge end to tracking, and only for a non-blank id.
        if (!SpannableUtilsKt.isBlankText(orderId)) {
            OrderTrackProvider.getInstance().onChargeEnd(orderId);
        }
    }
}
