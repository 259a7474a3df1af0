/*
 * Callback that receives either a typed result or a failure with no details.
 */
package com.didi.sdk.business.order_serving.serving.component.statusbar.model;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure();
}
