package com.didi.sdk.business.api;

/** Holds the order type that calling the passenger needs. */
public final class OrderContactService {
    private OrderContactService() {
    }

    public interface OrderContactInfo {
        String getOrderId();

        int getOrderType();

        int getOrderStatus();

        int getSid();

        String getPhone();

        String getDriverBindData();

        String getArea();

        boolean isPaid();
    }
}
