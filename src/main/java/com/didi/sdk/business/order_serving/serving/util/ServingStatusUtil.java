/*
 * Static helpers for the serving state and for replies that report an order-status error.
 * startServing and stopServing switch the servingActive flag, OrderCache2's serving mark, the
 * saved charging order ID and the location interval. handleOrderStatusError copies the server
 * status into the cached order and shows a tip dialog, then broadcasts action_order_status_error
 * with the order ID. showServingPage and dismissServingPage wrap DialogManager and are used in
 * pairs by FinishOrderHelper.
 */
package com.didi.sdk.business.order_serving.serving.util;

import android.app.Activity;
import android.content.Intent;

import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.OrderEventDispatcher;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.order_serving.serving.model.NOrderBaseResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2;
import com.didi.sdk.business.view.dialog.KfDialog;
import com.didi.sdk.business.view.dialog.TipDialog;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

public final class ServingStatusUtil {

    private static boolean servingActive = false;

    public static void handleOrderStatusError(Activity activity, final BaseNetResponse response,
                                              String cancelOrderId) {
        final NOrderInfo order = OrderCache.getInstance().getOrder(cancelOrderId);
        final NOrderBaseResponse payLoad = (NOrderBaseResponse) response;
        Logger2.getInstance().info("order error 3009");
        // When the order is not in OrderCache, no dialog is shown and no broadcast is sent.
        if (order != null) {
            order.mStatus = payLoad.mStatus;
            // 刷新订单状态
            OrderCache.getInstance().refresh(order.mOrderId);
            Logger2.getInstance().info(
                    "order status error " + payLoad.mStatus + ", cur=" + order.mStatus);
            // If creating or showing the dialog throws, the error is shown as a toast and the
            // broadcast is sent at once, so listeners still learn of it.
            try {
                final TipDialog dialog = new TipDialog(activity);
                final String savedOrderId = order.mOrderId;
                final String msg = AppContextProvider.getInstance().getContext().getString(
                        2131755808);
                dialog.show(payLoad.errmsg, msg, new KfDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        // savedOrderId is captured before the dialog; on confirm the broadcast is
                        // sent only if the order's ID is unchanged by then, or blank.
                        if (SpannableUtilsKt.isBlankText(savedOrderId) || savedOrderId
                                .equals(order.mOrderId)) {
                            broadcastStatusError(order.mOrderId);
                        }
                    }

                    // Cancel sends no broadcast.
                    @Override
                    public void onCancel() {

                    }
                });
            } catch (Exception e) {
                ToastManager.getInstance().showError(payLoad.errmsg);
                broadcastStatusError(order.mOrderId);
            }
        }
    }


    private static void broadcastStatusError(String oid) {
        SafeBroadcastRegistrar.sendAction("action_order_status_error",
                intent -> putOrderIdExtra(oid, intent));
    }

    private static Intent putOrderIdExtra(String oid, Intent intent) {
        intent.putExtra("params_oid", oid);
        return intent;
    }


    public static void startServing(NOrderInfo order) {
        servingActive = true;
        OrderEventDispatcher.getInstance().clear();
        OrderCache2.setServing(true);
        // Serving polls the location every 1000 ms; stopServing sets 1000 ms again when online or
        // 36000 ms when offline.
        AppContext.getInstance().setLocationInterval(1000L);
        if (order != null) {
            String log = ">>>  status=" + order.mStatus;
            Logger2.getInstance().info(log);
            ServingPreference.getInstance().saveChargingOrderId(order.mOrderId);
        }
    }


    public static void stopServing() {
        // Everything stays as it is while OrderCache reports an active order, so finishing one of
        // several orders keeps the serving settings.
        if (OrderCache.getInstance().getActiveOrder() == null) {
            OrderCache2.setServing(false);
            ServingPreference.getInstance().saveChargingOrderId(null);
            servingActive = false;
            AppContext.getInstance().setLocationInterval(
                    OnlineStateManager.getInstance().isOnline() ? 1000L : 36000L);
        }
    }


    public static void showServingPage(Activity activity) {
        DialogManager.getInstance().showDialog(activity, null, false);
    }

    public static void dismissServingPage() {
        DialogManager.getInstance().dismissDialog();
    }

}
