package com.didi.sdk.business.order_serving.traveldetail.loader;

/**
 * Callback after detail has loaded.
 */
public interface DetailCallback<T> {
    /**
     * Called both when no data came back and when the request failed.
     */
    void onEmpty();
    void onSuccess(T data);
}
