package com.didi.sdk.business.api.serving;

/** Whether an order is in service, and which, as the backend reports it. */
public interface ServingStatusApi {
    boolean isServing();

    void registerListener(ServingStatusListener listener);

    default void addListener(ServingStatusListener listener) {
        registerListener(listener);
    }

    interface ServingStatusListener {
        void onRunningOrder(String orderId);

        void onNoRunningOrder();

        void onRequestError();
    }
}
