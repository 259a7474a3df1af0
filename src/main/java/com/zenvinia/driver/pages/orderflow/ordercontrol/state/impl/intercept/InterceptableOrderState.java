package com.zenvinia.driver.pages.orderflow.ordercontrol.state.impl.intercept;

import com.zenvinia.driver.widgets.DialogFactory;

/**
 * A serving state that can take an intercept a page reports during the trip (type 1): it handles
 * it for the order and answers through the listener.
 */
public interface InterceptableOrderState {
    void handleIntercept(String oid, String errMsg, DialogFactory.DialogButtonListener callback);
}
