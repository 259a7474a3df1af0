/*
 * State for code 4, carrying the passenger to the destination. It only logs on enter and exit and
 * ignores actions, so bottom clicks during the trip do nothing, and goNextState has no case that
 * leaves this state.
 */
package com.didi.sdk.business.order_serving.serving.statecontroller;

import android.os.Bundle;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.serving.servingcontroller.ServingContext;

/**
 * 送乘客去目的地，对应统一状态值 4
 *
 */
public class SendPassengerState extends BaseServingState {

    @Override
    public void setController(ServingContext controller) {
        super.setController(controller);
    }

    @Override
    public void onEnter(Bundle bundle) {
        Logger2.getInstance().info( "SendPassengerState enter");
        super.onEnter(bundle);
    }

    @Override
    public void onExit() {
        Logger2.getInstance().info( "SendPassengerState exit");
        super.onExit();
    }

    @Override
    public void onAction(Bundle bundle) {
        return;
    }

    @Override
    public int getStateCode() {
        return 4;
    }
}
