/*
 * Derives one of four driver states and pushes each change to a StateListener: 0 resting, 1
 * listening for orders, 2 order arriving, 3 serving an order. The constructor first computes a
 * starting state from the current order, the top activity and the car status. It then keeps that
 * state current from three sources: local broadcasts, CarStatusManager callbacks and
 * application-wide activity lifecycle callbacks. Every source goes through setState, so the
 * listener sees changes in the order the events arrive.
 */
package com.zenvinia.driver.assistantwindow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.audiorecorder.model.ActivityLifecycleAdapter;
import com.zenvinia.driver.broadorder.view.BroadOrderActivity;
import com.zenvinia.driver.carstatus.CarStatusManager;
import com.zenvinia.driver.pages.base.BaseRawActivity;
import com.zenvinia.driver.pages.orderflow.ordercontrol.core.store.OrderControlStore;
import com.zenvinia.driver.pages.tripin.OrderServingActivity;

public class BusinessLifecycleDispatcher extends BroadcastReceiver implements CarStatusManager.CarStatusListener {

    private StateListener listener;
    private int state;

    /**
     * With a null listener nothing is computed or registered, so the object stays inert. Otherwise
     * the initial state is delivered synchronously before any registration, so the listener must
     * be ready for a callback from inside this constructor.
     */
    public BusinessLifecycleDispatcher(StateListener l) {
        listener = l;
        if (listener != null) {
            refreshState();
            registerReceiver();
            registerCarStatusListener();
            registerActivityCallbacks();
        }
    }

    /**
     * Checks run in priority order: an active order beats the order-arrival screen, which beats
     * the car being on. For example, a current order with the car on still yields 3.
     */
    private void refreshState() {
        if (OrderControlStore.getInstance().getCurrentOrder() != null) {
            setState(3);
        } else if (BaseRawActivity.getTopActivity() instanceof BroadOrderActivity) {
            setState(2);
        } else if (CarStatusManager.getInstance().isCarOn()) {
            setState(1);
        } else {
            setState(0);
        }
    }

    /**
     * There is no comparison with the previous value, so repeating a state calls the listener
     * again, and FloatView then restarts its animation.
     */
    private void setState(int s) {
        state = s;
        if (listener != null) {
            listener.onStateChanged(s);
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_start_off_success");
        filter.addAction("action_car_status_off");
        filter.addAction("didi.intent.action.login_success");
        LocalBroadcastManager.getInstance(DriverApplication.getInstance()).registerReceiver(this, filter);
    }

    private void registerCarStatusListener() {
        CarStatusManager.getInstance().addListener(this);
    }

    private void registerActivityCallbacks() {
        // Creating the arrival or serving screen sets the state directly. Destroying either one
        // falls back to refreshState, because closing that screen does not by itself say which
        // state comes next.
        DriverApplication.getInstance().registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof BroadOrderActivity) {
                    setState(2);
                } else if (activity instanceof OrderServingActivity) {
                    setState(3);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof BroadOrderActivity || activity instanceof OrderServingActivity) {
                    refreshState();
                }
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        switch (action) {
            case "action_start_off_success": {
                setState(1);
                break;
            }
            case "action_car_status_off": {
                setState(0);
                break;
            }
            // Login does not change the state; it only adds this object to CarStatusManager's
            // listeners again.
            case "didi.intent.action.login_success": {
                registerCarStatusListener();
                break;
            }
        }
    }

    @Override
    public void onCarStarted(boolean b) {
        // A false argument is ignored in both car callbacks, so only a true start or stop report
        // moves the state.
        if (b) {
            setState(1);
        }
    }

    @Override
    public void onCarStopped(boolean b) {
        if (b) {
            setState(0);
        }
    }

    /**
     * States: 0 resting, 1 listening for orders, 2 order arriving, 3 serving an order.
     */
    public interface StateListener {
        void onStateChanged(int state);
    }
}
