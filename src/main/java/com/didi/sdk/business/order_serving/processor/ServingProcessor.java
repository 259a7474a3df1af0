/*
 * Decides where the app goes for an order: the serving screen, the trip-end screen or the order
 * selector. checkRunningOrder asks the server for a running order and feeds its id into
 * processOrder. processOrder pulls the detail and picks the order to serve, taking it from the
 * travel list for carpools. That order then passes through startServing to routeServing. The busy
 * flag is set at each entry and cleared on every path that ends the chain; the serving branch
 * clears it only after the config request returns.
 */
package com.didi.sdk.business.order_serving.processor;

import android.os.Bundle;

import com.didi.sdk.business.api.ConfigFetcher;
import com.didi.sdk.business.api.ConfigManager;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.api.orderselector.OrderSelectorService;
import com.didi.sdk.business.api.serving.model.ServingOrderInfo;
import com.didi.sdk.business.order_serving.OrderDetailHolder;
import com.didi.sdk.business.order_serving.OrderServingActivity;
import com.didi.sdk.business.order_serving.request.OrderApi;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.model.NRunningOrderResponse;
import com.didi.sdk.business.order_serving.serving.model.OrderDetailResponse;
import com.didi.sdk.business.order_serving.tripend.view.TripEndActivity;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.tools.AppForegroundUtil;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

public class ServingProcessor {

    /**
     * One puller is reused for every processOrder call on this processor.
     */
    private final OrderDetailPuller detailPuller;
    /**
     * Receives the fetched detail in goToServing, before the serving screen starts.
     */
    private final OrderDetailHolder owner;
    /**
     * Only reported through isBusy; the methods here do not read it before starting a new chain.
     */
    private boolean busy;

    public ServingProcessor(OrderDetailHolder owner) {
        this.owner = owner;
        this.detailPuller = new OrderDetailPuller();
    }

    public void checkRunningOrder(final RunningOrderCallback callback) {
        busy = true;

        OrderApi.getRunningOrder(new NetCallback<NRunningOrderResponse>() {
            @Override
            public void onFailure(String s, BaseNetResponse baseNetResponse) {
                busy = false;
                if (callback != null) {
                    callback.onRequestError();
                }
            }

            @Override
            public void onSuccess(String s, NRunningOrderResponse runningOrderResponse) {
                // A missing response or a non-zero errno is treated like a network failure, so the
                // caller sees onRequestError in both cases.
                if (runningOrderResponse == null || runningOrderResponse.errno != 0) {
                    busy = false;
                    if (callback != null) {
                        callback.onRequestError();
                    }
                    return;
                }


                if (runningOrderResponse.mRunning == null || SpannableUtilsKt.isBlankText(runningOrderResponse.mRunning.oid)) {
                    busy = false;
                    if (callback != null) {
                        callback.onNoRunningOrder();
                    }
                } else {
                    // busy stays true on this branch because processOrder continues the chain. The
                    // caller hears onRunningOrder right away, before the detail arrives.
                    processOrder(runningOrderResponse.mRunning.oid, false, null, null);
                    if (callback != null) {
                        callback.onRunningOrder(runningOrderResponse.mRunning.oid);
                    }
                }
            }
        });
    }

    public boolean isBusy() {
        return busy;
    }

    public void processOrder(String orderId, boolean showDialog, final Bundle bundle, final ProcessCallback callback) {
        Logger2.getInstance().info("GoOrderServingProcessor -> processOrderToServing. " + orderId);
        busy = true;
        detailPuller.pullOrderDetail(orderId, showDialog, new OrderDetailPuller.OrderDetailCallback() {
            @Override
            public void onDetail(OrderDetailResponse data) {

                // callback.onOrder fires before routing and gets the current order, even when a
                // carpool later routes a different travel entry.
                final NOrderInfo curOrder = data.mCurOrder;
                if (curOrder != null) {
                    if (callback != null) {
                        callback.onOrder(curOrder);
                    }
                    dispatchOrder(data, bundle);
                } else {
                    busy = false;
                    if (callback != null) {
                        callback.onNoOrder();
                    }
                }
            }

            @Override
            public void onFailure(String err) {
                busy = false;
                if (callback != null) {
                    callback.onNoOrder();
                }
                // err can be null here: for a missing reply, a failed face check or exhausted
                // retries.
                ToastManager.getInstance().show(err);
            }
        });
    }

    private void dispatchOrder(OrderDetailResponse data, Bundle bundle) {
        final NOrderInfo orderToServing;

        // Only active travel entries are taken, the one furthest along winning. For example,
        // categories [inactive 1025, active 2, active 4] pick the active 4, and [inactive 1025,
        // active 2] pick the active 2.
        if (data.mCurOrder.isCarPool()) {
            // 拼车单取状态最靠后的进行中订单
            NOrderInfo tmp = null;
            // Ties keep the earlier entry because the comparison is strict: two active entries of
            // category 4 leave the first one chosen.
            for (NOrderInfo orderInfo : data.mTravelList) {
                if (orderInfo.isActive() && (tmp == null || orderInfo.getStatusCategory() > tmp.getStatusCategory())) {
                    tmp = orderInfo;
                }
            }
            // A travel list without an active entry falls back to the current order.
            if (tmp == null) {
                tmp = data.mCurOrder;
            }
            orderToServing = tmp;
        } else {
            orderToServing = data.mCurOrder;
        }

        startServing(orderToServing, data, bundle);
    }

    public void startServing(ServingOrderInfo orderToServing, OrderDetailResponse candidateData, Bundle bundle) {
        busy = true;

        // A null order or a blank id ends the chain quietly: busy returns to false and no callback
        // is invoked.
        if (orderToServing == null || SpannableUtilsKt.isBlankText(orderToServing.getOrderId())) {
            busy = false;
            return;
        }

        routeServing(orderToServing, candidateData, bundle);
    }

    private void routeServing(final ServingOrderInfo servingOrderInfo, final OrderDetailResponse candidateData, final Bundle bundle) {
        // Status 2011 is excluded here because it would otherwise satisfy >= 5. For example,
        // status 6 opens trip end and status 3 goes to serving. 2011 opens the order selector
        // unless the bundle sets force_go_serving.
        if (servingOrderInfo.getStatus() >= 5 && servingOrderInfo.getStatus() != 2011) {
            TripEndActivity.start(null, 1, servingOrderInfo.getOrderId());
            busy = false;
        } else if (servingOrderInfo.getStatus() == 2011 && (bundle == null || !bundle.getBoolean("force_go_serving", false))) {
            OrderSelectorService.getInstance().open(0, null, servingOrderInfo.getOrderId(), null, null, servingOrderInfo.getExtraInfo());
            busy = false;
        } else {
            // The config result is not read: success and failure both go to serving, so this step
            // only waits for the request to finish before the screen starts.
            ConfigManager.getInstance().request(ConfigManager.getInstance().getRequestConfig().getKey(), new ConfigFetcher.Callback() {

                @Override
                public void onSuccess(ConfigFetcher.ConfigResult configResponse) {
                    goToServing(servingOrderInfo, candidateData, bundle);
                    busy = false;
                }

                @Override
                public void onFailure(ConfigFetcher.ConfigResult configResponse) {
                    goToServing(servingOrderInfo, candidateData, bundle);
                    busy = false;
                }
            });

        }
    }

    /**
     * Order of steps: the owner gets the detail first, then the app is raised and the IVR check
     * runs, and the serving screen starts last.
     */
    private void goToServing(ServingOrderInfo orderInfo, OrderDetailResponse candidateData, Bundle bundle) {
        if (candidateData != null) {
            owner.updateOrderDetail(candidateData);
        }

        AppForegroundUtil.bringToFront();

        // 处理ivr外呼
        IvrCaller.callIvrIfNeeded(orderInfo);

        OrderServingActivity.startServing(null, orderInfo.getOrderId(), bundle);
    }

    public interface RunningOrderCallback {
        void onRunningOrder(String orderId);

        void onNoRunningOrder();

        void onRequestError();
    }

    public interface ProcessCallback {
        void onOrder(NOrderInfo order);

        void onNoOrder();
    }
}
