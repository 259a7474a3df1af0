/*
 * Maps status codes to state classes and switches between them. transitionTo builds a fresh state,
 * exits the old one, wires the controller and enters the new one. It then dispatches an order
 * event when an Apollo toggle allows it, and broadcasts "action_order_status_changed" with the
 * given bundle. Only the current state is held, and it is not cleared when a controller exits
 * serving.
 */
package com.didi.sdk.business.order_serving.serving.statecontroller;

import android.content.Intent;
import android.os.Bundle;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OrderEventDispatcher;
import com.didi.sdk.business.api.broadorder.model.OrderStateImpl;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.order_serving.serving.servingcontroller.ServingContext;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 状态机
 */
public class ServingStateMachine {

    /**
     * Registering the same code twice replaces the earlier class.
     */
    private final ConcurrentHashMap<Integer, Class<? extends ServingState>> stateClasses = new ConcurrentHashMap<>();

    private final ServingContext controller;
    private ServingState currentState;

    public ServingStateMachine(ServingContext controller) {
        this.controller = controller;
    }

    public void registerState(int statusCode, Class<? extends ServingState> stateClazz) {
        stateClasses.put(statusCode, stateClazz);
    }

    public ServingState transitionTo(int statusCode, final Bundle stateBundle, final Bundle statusChangedBundle) {

        Class<? extends ServingState> clazz = stateClasses.get(statusCode);
        // For an unknown code it returns null without touching the current state or sending any
        // broadcast.
        if (clazz == null) {
            return null;
        }

        try {
            // Each state class needs an accessible no-arg constructor. Instantiation happens
            // before the old state exits, so a failure here leaves the current state intact.
            ServingState state = clazz.newInstance();

            if (currentState != null) {
                currentState.onExit();
                Logger2.getInstance().info( "mCurrentState status is " + currentState.getStateCode() + ", will go to status = " + statusCode);
            } else {
                Logger2.getInstance().info( "will go to status = " + statusCode);
            }

            // A transition to the current code still creates a new instance and calls onEnter
            // again.
            currentState = state;
            currentState.setController(controller);
            currentState.onEnter(stateBundle);

            // 数据统计
            IToggle toggle = Apollo.getToggle("kfdriver_switch_collect_bizstatus", false);

            if (toggle != null && toggle.allow()) {
                NOrderInfo order = OrderCache.getInstance().getCurrentOrder();
                if (order != null) {
                    OrderEventDispatcher.getInstance().dispatch(OrderStateImpl.of(order));
                }
            }

            // The broadcast is sent whether or not the toggle allows the event dispatch.
            SafeBroadcastRegistrar.sendAction("action_order_status_changed", intent ->
                    attachStatusBundle(statusChangedBundle, intent));
            return state;

        } catch (InstantiationException e) {
            // Instantiation errors are only printed, and the method returns null.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The bundle is attached as is, and it may be null when a caller passes none.
     */
    private static Intent attachStatusBundle(Bundle statusChangedBundle, Intent intent) {
        intent.putExtra("parameter_status_changed_bundle", statusChangedBundle);
        return intent;
    }

    public ServingState getCurrentState() {
        return currentState;
    }
}
