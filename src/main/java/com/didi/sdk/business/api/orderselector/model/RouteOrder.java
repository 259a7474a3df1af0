package com.didi.sdk.business.api.orderselector.model;

import com.didi.sdk.business.api.MapServiceProvider;

/** An order whose route a map shows: its start and end, and whether it is a carpool sub-order. */
public interface RouteOrder {
    String getOrderId();

    int getOrderType();

    int getStatus();

    /** The carpool sub-order number; 0 for the main order. */
    int getOrderSid();

    boolean hasOrderStatus();

    MapServiceProvider.Poi getStartPoint();

    MapServiceProvider.Poi getEndPoint();

    int getBizId();

    String getAreaId();

    String getStriveCarLevel();

    String getDriverBindData();

    long getPassengerId();

    String getPassengerAvatar();

    String getPassengerNickname();

    String getImKey();

    String getDriverAvatar();

    String getPhoneNumber();

    boolean isRealTimeOrder();

    default String orderId() { return getOrderId(); }
    default MapServiceProvider.Poi startPoi() { return getStartPoint(); }
    default MapServiceProvider.Poi endPoi() { return getEndPoint(); }
    default boolean isSecondary() { return getOrderSid() > 0; }
}
