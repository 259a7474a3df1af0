/*
 * Base for serving states. It holds the ServingContext set by the state machine and logs enter and
 * exit. processNext is a one-shot request to advance, and helpers read and raise the cached order
 * status and show or hide the serving page.
 */
package com.didi.sdk.business.order_serving.serving.statecontroller;

import android.os.Bundle;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.order_serving.serving.servingcontroller.ServingContext;
import com.didi.sdk.business.order_serving.serving.util.ServingStatusUtil;

public abstract class BaseServingState implements ServingState {


    protected ServingContext servingController;

    protected final String logTag = getClass().getSimpleName();

    /**
     * This flag is never cleared, so each state instance can advance at most once. The state
     * machine creates a fresh instance for each transition, so a new state starts unflagged.
     */
    private boolean inProgress;

    @Override
    public void setController(ServingContext controller) {
        servingController = controller;
    }

    @Override
    public void onEnter(Bundle bundle) {
        Logger2.getInstance().log(logTag, " enter");
    }

    @Override
    public void onExit() {
        Logger2.getInstance().log(logTag, " exit");
    }


    public void processNext(Bundle bundle, String info) {
        if (isAlreadyProcessed()) {
            return;
        }
        Logger2.getInstance().log(logTag, info + " processNext");
        Logger2.getInstance().info( info + " processNext");
        // The flag is already set at this point, so with no controller the request is consumed
        // without advancing.
        if (servingController != null) {
            servingController.goNextState(bundle);
        }
    }

    protected boolean isAlreadyProcessed() {
        if (!inProgress) {
            inProgress = true;
            return false;
        }

        return true;
    }

    /**
     * 订单状态至少为..
     */
    protected boolean isOrderAtLeast(String orderId, int state) {
        NOrderInfo orderInfo = OrderCache.getInstance().getOrder(orderId);
        // An order missing from the cache counts as not reached.
        return orderInfo != null && orderInfo.getStatusCategory() >= state;
    }

    /**
     * 更新订单状态
     */
    protected boolean updateOrderStatus(String orderId, String currentOrderId, int state) {
        // If the cached status is already at or above the target, for example cached 2 and target
        // 1, it returns true without writing. Otherwise it stores the new status and returns true
        // only when orderId differs from currentOrderId.
        if (isOrderAtLeast(orderId, state))
            return true;
        OrderCache.getInstance().setOrderStatus(orderId, state);
        return !orderId.equals(currentOrderId);
    }

    protected void showOrderState() {
        // Needs setController to have run first, because it reads the activity through the
        // controller.
        ServingStatusUtil.showServingPage(servingController.getActivity());
    }

    protected void hideOrderState() {
        ServingStatusUtil.dismissServingPage();
    }
}
