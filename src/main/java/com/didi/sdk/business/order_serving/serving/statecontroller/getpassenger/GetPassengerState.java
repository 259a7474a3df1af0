/*
 * Reports the driver's arrival for the cached current order. Arrival comes in three ways: manually
 * through onAction, from a push listener, or from an "action_auto_arrive" broadcast, and each one
 * goes through handleArrival, which sends the arrived request. The response is checked against the
 * current order. It may raise an intercept dialog whose confirmation resends the request, and on
 * success it updates cached order statuses before processNext moves the controller on.
 * setController must run before onEnter, because it builds the push listener that onEnter
 * registers and onExit unregisters. The autoArrived flag lets at most one automatic arrival start
 * a request.
 */
package com.didi.sdk.business.order_serving.serving.statecontroller.getpassenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.api.TtsPlayer;
import com.didi.sdk.business.api.callback.ServiceProxy;
import com.didi.sdk.business.order_serving.ServingTracker;
import com.didi.sdk.business.order_serving.serving.arrival.AutoArrivalListener;
import com.didi.sdk.business.order_serving.serving.model.NArrivedOrder;
import com.didi.sdk.business.order_serving.serving.model.NOrderArrivedResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.net.OrderBoundCallback;
import com.didi.sdk.business.order_serving.serving.net.OrderStatusApi;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.order_serving.serving.servingcontroller.ServingContext;
import com.didi.sdk.business.order_serving.serving.statecontroller.BaseServingState;
import com.didi.sdk.business.order_serving.serving.util.RoutePlanUtil;
import com.didi.sdk.business.order_serving.serving.util.ServingStatusUtil;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

public class GetPassengerState extends BaseServingState {

    private AutoArrivalListener arrivalPushManager;
    /**
     * Set by every handleArrival call, including the manual onAction path, so a push or map
     * arrival after a manual one is ignored; nothing in this class clears it.
     */
    private boolean autoArrived = false;//是否自动到达过，只允许自动到达一次。

    /**
     * Push arrivals are tracked with source "Push"; handlePushArrival drops the call if an arrival
     * was already handled.
     */
    private final AutoArrivalListener.ArrivalCallback arrivalListener = new AutoArrivalListener.ArrivalCallback() {
        @Override
        public void onArrived() {
            Logger2.getInstance().debug(logTag, "push auto arrival");
            handlePushArrival(true, "Push");
        }
    };

    /**
     * Map-side arrivals come in as a broadcast; only the "action_auto_arrive" action is acted on
     * and is tracked with source "NG", while a null intent or blank action is ignored.
     */
    private final BroadcastReceiver autoArriveReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || SpannableUtilsKt.isBlankText(intent.getAction())) {
                return;
            }

            String action = intent.getAction();
            switch (action) {
                case "action_auto_arrive":
                    Logger2.getInstance().debug(logTag, "map auto arrival");
                    handlePushArrival(true, "NG");
                    break;
            }
        }
    };

    @Override
    public void setController(ServingContext controller) {
        super.setController(controller);
        // A new listener is built on each setController call, and onEnter and onExit register and
        // unregister whichever instance is current, so this must run before onEnter.
        arrivalPushManager = new AutoArrivalListener(arrivalListener);
    }

    @Override
    public void onEnter(Bundle args) {
        super.onEnter(args);
        Logger2.getInstance().info("GetPassengerState enter");
        NOrderInfo orderInfo = OrderCache.getInstance().getCurrentOrder();
        // With no current order, neither the push listener nor the broadcast receiver is
        // registered, yet onExit still unregisters both.
        if (orderInfo == null) {
            return;
        }

        // Push-based auto arrival is enabled only for orders that are not instant orders; the
        // broadcast receiver below is registered for every order that reaches this point.
        if (!orderInfo.isInstantOrder()) {
            ServiceProxy.getInstance().register(arrivalPushManager);
        }

        registerAutoArriveReceiver();
    }

    @Override
    public void onExit() {
        super.onExit();
        unregisterAutoArriveReceiver();
        Logger2.getInstance().info("GetPassengerState exit");
        ServiceProxy.getInstance().unregister(arrivalPushManager);
    }

    @Override
    public void onAction(Bundle args) {
        // Manual arrival sends no tracking and no source, with doConfirmArrival true on the first
        // request; an intercept confirmation later resends with false.
        handleArrival(false, null, true);
    }

    /**
     * Marks autoArrived before checking the order, so even a call that finds no current order
     * blocks later automatic arrivals. track controls both the tracking event and the flag sent to
     * the server.
     */
    private void handleArrival(boolean track, final String source, boolean doConfirmArrival) {
        autoArrived = true;
        if (track) {
            ServingTracker.trackAutoArrival(source);
        }
        Logger2.getInstance().info("onArrival: " + track);
        if (OrderCache.getInstance().getCurrentOrder() == null) {
            return;
        }
        Logger2.getInstance().log(logTag, " auto onArrival: " + track);
        sendArrivalRequest(track, doConfirmArrival, source);
    }

    protected void sendArrivalRequest(final boolean track, boolean doConfirmArrival, final String source) {
        Logger2.getInstance().info("try to send get passenger");
        // The order is read again here rather than passed in, so the request targets whatever
        // order is current at send time.
        final NOrderInfo mOrder = OrderCache.getInstance().getCurrentOrder();
        if (mOrder == null) {
            return;
        }

        // 加载框
        showOrderState();
        new OrderStatusApi().arrived(mOrder.mOrderId, track, doConfirmArrival, new OrderBoundCallback<NOrderArrivedResponse>() {
            @Override
            public void onFailure(String tag, BaseNetResponse rawResponse) {
                onArrivalFailure(tag, rawResponse);
            }

            @Override
            public void onSuccess(String tag, NOrderArrivedResponse response) {
                // orderId here is the OrderBoundCallback's own field, which onArrivalResponse
                // compares against the current order so that responses for an order that has since
                // changed are dropped.
                onArrivalResponse(tag, response, orderId, track, source);
            }
        });
    }

    protected void onArrivalFailure(Object tag, BaseNetResponse rawResponse) {
        // The loading state shown by sendArrivalRequest is hidden first; a null raw response falls
        // back to a fixed string resource instead of a server message.
        hideOrderState();

        if (rawResponse != null) {
            ToastManager.getInstance().show(rawResponse.errmsg);
        } else {
            ToastManager.getInstance().show(2131755474);
        }
    }

    /**
     * Every branch ends with the loading state hidden: the mismatch branch hides it before
     * returning, and all others reach the final call. Errno 0 with intercept content shows a
     * dialog instead of advancing, errno 3009 goes to the shared order-status error handler, and
     * other errnos show the server message.
     */
    protected void onArrivalResponse(Object tag, NOrderArrivedResponse response, String orderId, final boolean track, final String source) {
        if (response != null) {
            if (response.errno == 0) {
                final NOrderInfo orderInfo = OrderCache.getInstance().getCurrentOrder();

                //单子取消时需要校验订单
                if (orderInfo == null || !TextUtils.equals(orderInfo.mOrderId, orderId)) {
                    // The cached order may have been cancelled or replaced while the request was
                    // in flight; a null or different order stops here without touching state.
                    Logger2.getInstance().debug(logTag + "handleGetPassengerResponse cancel. (order is null)");
                    hideOrderState();
                    return;
                }

                if (response.hasInterceptContent()) {
                    DialogManager.getInstance().showInterceptPage(BaseRawActivity.getTopActivity(), response.interceptPageInfo, new DialogServiceProvider.DialogClickListener() {
                        @Override
                        public void onClick(int action, int index, String title) {
                            // Only action 1 resends. The repeat call passes doConfirmArrival false
                            // and keeps the original track and source.
                            if (action == 1) {
                                //拦截页点击确定后，进行confirm操作
                                handleArrival(track, source, false);
                            }
                        }
                    });
                } else {
                    updateArrivedOrders(response, orderId);

                    // Carpool secondary orders also store the shared route list from the response
                    // before the state advances.
                    if (orderInfo.isCarPoolSecondary()) {
                        RoutePlanUtil.setSharedRouteList(response.routeList);
                    }

                    processNext(null, "GetPassengerState");
                }
            } else if (response.errno == 3009) {
                ServingStatusUtil.handleOrderStatusError(servingController.getActivity(), response, orderId);
            } else {
                ToastManager.getInstance().show(response.errmsg);
            }
        } else {
            ToastManager.getInstance().show(2131755474);
        }

        hideOrderState();
    }

    /**
     * Applies the server's arrived statuses to cached orders. When arrivedOrderList has entries,
     * each cached order whose category is below the reported status takes the new status and
     * late-fee fields: a reported status 3 over category 2 is applied, 2 over 2 is skipped, and
     * unknown oids are ignored. Only an empty or null list falls back to the current order and the
     * inherited updateOrderStatus with status 2, whose true result skips the log line.
     */
    public void updateArrivedOrders(NOrderArrivedResponse rawResponse, String orderId) {
        if (rawResponse.arrivedOrderList != null && !rawResponse.arrivedOrderList.isEmpty()) {
            for (NArrivedOrder arrivedOrder : rawResponse.arrivedOrderList) {
                NOrderInfo orderInfo = OrderCache.getInstance().getOrder(arrivedOrder.oid);
                if (orderInfo != null && arrivedOrder.status > orderInfo.getStatusCategory()) {
                    orderInfo.mStatus = arrivedOrder.status;
                    orderInfo.passenger_late_fee_switch = arrivedOrder.passenger_late_fee_switch;
                    orderInfo.passenger_late_time = arrivedOrder.passenger_late_time;
                    orderInfo.passenger_should_arrive_time = arrivedOrder.passenger_should_arrive_time;
                    Logger2.getInstance().info("CARPOOL_ORDER_STATION  update orderId = " + arrivedOrder.oid + ", status = " + arrivedOrder.status);
                }
            }
            return;
        }
        NOrderInfo orderInfo = OrderCache.getInstance().getCurrentOrder();
        if (orderInfo == null){
            return;
        }
        if (updateOrderStatus(orderId, orderInfo.mOrderId, 2)){
            return;
        }
        Logger2.getInstance().info("CARPOOL_ORDER_STATION  update orderId = " + orderInfo.mOrderId + ", status = " + orderInfo.mStatus);
    }


    private void handlePushArrival(boolean track, String source) {
        // Runs only while autoArrived is false. handleArrival sets the flag before returning, so
        // repeated pushes or broadcasts start a single request and play the fixed TTS string
        // resource once.
        if (!autoArrived) {
            handleArrival(track, source, false);
            TtsPlayer.getInstance().speak(AppContextProvider.getInstance().getContext().getString(2131755460), 3);
        }
    }

    private void registerAutoArriveReceiver() {
        SafeBroadcastRegistrar.registerActions(autoArriveReceiver,
                "action_auto_arrive");
    }

    private void unregisterAutoArriveReceiver() {
        SafeBroadcastRegistrar.unregister(autoArriveReceiver);
    }

    @Override
    public int getStateCode() {
        return 1;
    }
}
