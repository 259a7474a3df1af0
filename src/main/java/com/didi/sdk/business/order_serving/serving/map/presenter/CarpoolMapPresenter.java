package com.didi.sdk.business.order_serving.serving.map.presenter;

import android.content.Context;

/**
 * The trip map of a carpool travel. The travel is served one order at a time (the carpool
 * controller makes the order being picked up or carried the current one), so the map routes the
 * current order of the travel the way a single order's map does: pick-up, wait, and trip
 * navigation by its status.
 */
public class CarpoolMapPresenter extends RealTImeFlowMapPresenter {
    public CarpoolMapPresenter(Context context) {
        super(context);
    }
}
