/*
 * A wait-for-passenger state whose action starts charging. The parent's onAction calls doResume,
 * which hands the serving activity and this state to a BeginChargeProcessor; on success the
 * processor calls processNext on this state. Enter and exit only add log lines around the parent's
 * behaviour.
 */
package com.didi.sdk.business.order_serving.serving.statecontroller.waitpassenger;

import android.os.Bundle;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.serving.util.BeginChargeProcessor;

public class NormalWaitPassengerState extends WaitPassengerState {

    private final BeginChargeProcessor beginChargeProcessor = new BeginChargeProcessor();

    @Override
    public void onEnter(Bundle args) {
        Logger2.getInstance().info("NormalWaitPassengerState enter");
        super.onEnter(args);
    }

    @Override
    public void onExit() {
        Logger2.getInstance().info("NormalWaitPassengerState exit");
        super.onExit();
    }

    @Override
    protected void doResume(Bundle args) {
        requestBeginCharge();
    }

    protected void requestBeginCharge() {
        beginChargeProcessor.beginCharge(servingController.getActivity(), this);
    }
}
