/*
 * A callback with no arguments for a confirm event.
 */
package com.didi.sdk.business.order_serving.tripend.component.evaluate.listener;

public interface OnConfirmListener {
    void onConfirm();
}
