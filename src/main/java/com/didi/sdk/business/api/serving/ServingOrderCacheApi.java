/*
 * Lookups over the held orders by role (current, current travel, active) or by order id, plus
 * removal by id; implementers supply every abstract lookup.
 */
package com.didi.sdk.business.api.serving;

import com.didi.sdk.business.api.serving.model.ServingOrderInfo;

import java.util.List;

/** The orders in service the app holds. */
public interface ServingOrderCacheApi {
    ServingOrderInfo currentOrder();

    String currentOrderId();

    ServingOrderInfo currentTravelOrder();

    String currentTravelOrderId();

    ServingOrderInfo activeOrder();

    String activeOrderId();

    ServingOrderInfo orderById(String orderId);

    String orderTypeById(String orderId);

    List<? extends ServingOrderInfo> travelOrdersById(String orderId);

    String orderStatusById(String orderId);

    String orderPhoneById(String orderId);

    void removeOrder(String orderId);

    /**
     * These four defaults only forward: getCurrentOrder and getOrderInfo both return currentOrder,
     * getServingOrder returns activeOrder rather than currentOrder, and getOrderId returns
     * currentOrderId.
     */
    default ServingOrderInfo getCurrentOrder() { return currentOrder(); }
    default ServingOrderInfo getServingOrder() { return activeOrder(); }
    default ServingOrderInfo getOrderInfo() { return currentOrder(); }
    default String getOrderId() { return currentOrderId(); }
}
