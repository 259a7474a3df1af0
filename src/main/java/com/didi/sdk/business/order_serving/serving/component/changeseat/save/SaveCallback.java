/*
 * Reports the result of SeatSaver.save: onSuccess receives the response, and onFailure receives
 * nothing.
 */
package com.didi.sdk.business.order_serving.serving.component.changeseat.save;

public interface SaveCallback {
    void onSuccess(Object object);

    void onFailure();
}
