package com.didi.sdk.business.api.serving;

import android.os.Bundle;

import com.didi.sdk.business.api.serving.model.ServingOrderInfo;

/** Starts serving an order: fetches it and opens the serving page. */
public interface ServingOrderControlApi {
    void startServing(String orderId);

    void startServingWithListener(String orderId, boolean lockOrder, ServingOrderListener listener);

    void startServingWithOptions(String orderId, boolean isCarpool, Bundle bundle, ServingOrderListener listener);

    void clearOrder(String orderId);

    default void start(String orderId) {
        startServing(orderId);
    }

    default void recover(String orderId) {
        startServing(orderId);
    }

    /** Whether the order could be fetched. */
    interface ServingOrderListener {
        void onOrder(ServingOrderInfo order);

        void onNoOrder();
    }
}
