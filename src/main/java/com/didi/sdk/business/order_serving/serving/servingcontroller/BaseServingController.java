/*
 * Shared base for serving controllers. The constructor creates a ServingStateMachine with the
 * controller itself as the ServingContext, then calls registerStates so that subclasses map status
 * codes to state classes before any transition. exitServing tears down in a fixed order: the
 * current state's onExit, then the repeating order check, the receiver, the serving page and the
 * serving status. buildStateBundle snapshots the cached current order for the state-changed
 * broadcast.
 */
package com.didi.sdk.business.order_serving.serving.servingcontroller;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.order_serving.serving.receiver.ServingAssistantReceiver;
import com.didi.sdk.business.order_serving.serving.statecontroller.ServingState;
import com.didi.sdk.business.order_serving.serving.statecontroller.ServingStateMachine;
import com.didi.sdk.business.order_serving.serving.util.ServingStatusUtil;

public abstract class BaseServingController implements ServingController, ServingContext {

    protected final ServingStateMachine stateController;

    protected final FragmentActivity activity;
    
    final String logTag;
    
    protected abstract void registerReceiver();
    protected abstract void unregisterReceiver();
    protected abstract void registerStates();

    public BaseServingController(FragmentActivity activity) {
        logTag = getClass().getSimpleName();
        this.activity = activity;
        this.stateController = new ServingStateMachine(this);
        // This runs inside the base constructor, before the subclass's field initializers.
        // Implementations should therefore rely only on stateController, which is assigned just
        // above.
        registerStates();
    }
    
    @Override
    public FragmentActivity getActivity() {
        return activity;
    }

    public void finishActivity() {
        if (activity != null) {
            Logger2.getInstance().log(logTag, " Activity finish");
            activity.finish();
        }
    }

    @Override
    public void startServing(Intent intent) {
        Logger2.getInstance().log(logTag, " startServing");
    }

    @Override
    public void exitServing() {
        Logger2.getInstance().log(logTag, " exitServing");
        ServingState state = stateController.getCurrentState();
        if (state != null) {
            // Only the state is notified. The state machine still holds it as current afterwards.
            state.onExit();
        }
        ServingAssistantReceiver.cancelOrderStateCheck();
        unregisterReceiver();
        ServingStatusUtil.dismissServingPage();
        ServingStatusUtil.stopServing();
    }

    @Override
    public void goNextState(Object data) {
        // Only logs. Subclasses call it after they have checked that a current state exists.
        Logger2.getInstance().log(logTag, "currentState = " + stateController.getCurrentState().getClass().getSimpleName() + " will goNextState");
    }

    @Override
    public ServingState getCurrentState() {
        return stateController.getCurrentState();
    }

    /**
     * Returns an empty bundle when no order is cached. Otherwise it holds the order id under "oid"
     * and the raw status under "o_state".
     */
    Bundle buildStateBundle() {
        Bundle bundle = new Bundle();
        NOrderInfo order = OrderCache.getInstance().getCurrentOrder();
        if (order != null) {
            bundle.putString("oid", order.mOrderId);
            bundle.putInt("o_state", order.mStatus);
        }
        return bundle;
    }
    

}
