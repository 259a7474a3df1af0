/*
 * Base for the wait-for-passenger states, reporting state code 2. onEnter runs the base entry
 * logic only when a current order is cached. onAction forwards its bundle to doResume, which
 * subclasses implement to perform the actual step, and onExit runs the base exit and then logs.
 */
package com.didi.sdk.business.order_serving.serving.statecontroller.waitpassenger;

import android.os.Bundle;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.order_serving.serving.servingcontroller.ServingContext;
import com.didi.sdk.business.order_serving.serving.statecontroller.BaseServingState;

public abstract class WaitPassengerState extends BaseServingState {

    @Override
    public void setController(ServingContext controller) {
        super.setController(controller);
    }

    @Override
    public void onEnter(Bundle args) {
        NOrderInfo orderInfo = OrderCache.getInstance().getCurrentOrder();
        // With no cached current order, super.onEnter is skipped entirely, so the base class never
        // sees this entry.
        if (orderInfo == null) {
            return;
        }
        super.onEnter(args);
    }

    @Override
    public void onExit() {
        super.onExit();
        Logger2.getInstance().log(logTag, "WaitPassengerState === exit()");
    }

    @Override
    public void onAction(Bundle args) {
        doResume(args);
    }

    protected abstract void doResume(Bundle args);

    @Override
    public int getStateCode() {
        return 2;
    }
}
