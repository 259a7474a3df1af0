// Stand-in for the maker's map-router SDK (com.didichuxing.map.maprouter), which the tree lacks: a navigator that reports the route it was given.
package com.didichuxing.map.maprouter.sdk.base;

public class RouteExtendParams {
    private String routeId;
    private String orderId;

    public void setRouteId(String routeId) { this.routeId = routeId; }
    public String getRouteId() { return routeId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getOrderId() { return orderId; }
}
