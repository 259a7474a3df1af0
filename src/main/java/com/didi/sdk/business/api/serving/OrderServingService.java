package com.didi.sdk.business.api.serving;

import android.app.Activity;

import com.didi.sdk.business.api.BusinessConfigs;
import com.didi.sdk.business.api.serving.model.ServingOrderInfo;
import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * The order-serving facade: forwards to the ServingFacadeApi that ServiceRegistry registers.
 * Its parts (order cache, serving control, status, cancel, trip end) are given under the names
 * the callers use. ServingService and ServingOrderService give this one.
 */
public final class OrderServingService {
    private static final class Holder {
        static final OrderServingService INSTANCE = new OrderServingService();
    }

    public static OrderServingService getInstance() {
        return Holder.INSTANCE;
    }

    private final ServingFacadeApi delegate = ServiceLoader.load(ServingFacadeApi.class).get();

    private OrderServingService() {
    }

    // ---- the order cache
    public ServingOrderCacheApi getOrderCache() {
        return delegate != null ? delegate.orderCache() : null;
    }

    public ServingOrderCacheApi getOrderManager() { return getOrderCache(); }
    public ServingOrderCacheApi getOrderProvider() { return getOrderCache(); }
    public ServingOrderCacheApi getServingStore() { return getOrderCache(); }
    public ServingOrderCacheApi getServingState() { return getOrderCache(); }

    /** The order store, read for the current order (getOrderInfo, getOrderId: null when none). */
    public ServingOrderCacheApi getCurrentOrder() {
        return getOrderCache();
    }

    public OrderServingService getServingManager() { return this; }

    /** The driver calls the rider through the protected number; logged with the current order. */
    public void onProtectedCall() {
        com.didi.sdk.business.api.Logger2.getInstance().info("OrderServing", "protected call, order " + (getOrderCache() != null ? getOrderCache().currentOrderId() : null));
    }

    public boolean hasCurrentOrder() {
        return delegate != null && delegate.hasCurrentOrder();
    }

    // ---- serving status
    public ServingStatusApi getStatusApi() {
        return delegate != null ? delegate.servingStatus() : null;
    }

    public ServingStatusApi getState() { return getStatusApi(); }

    public boolean isServing() {
        ServingStatusApi s = getStatusApi();
        return s != null && s.isServing();
    }

    public boolean isOrderServing() { return isServing(); }

    /** An order is being fetched and opened (the serving part is busy with it). */
    public boolean isRecovering() { return isServing(); }

    public OrderServingService getPullingState() { return this; }

    public boolean isPulling() { return isServing(); }

    /** Re-opens the serving page of an order. */
    public ServingOrderControlApi getOrderRecovery() { return getControlApi(); }

    /** Whether activity is one of the serving part's pages. */
    public boolean isServingIn(Activity activity) {
        return delegate != null && delegate.isSpecialPage(activity);
    }

    // ---- starting to serve
    public ServingOrderControlApi getControlApi() {
        return delegate != null ? delegate.orderControl() : null;
    }

    public ServingOrderControlApi getServingOrderControlApi() { return getControlApi(); }
    public ServingOrderControlApi getServingOrderController() { return getControlApi(); }
    public ServingOrderControlApi getServingController() { return getControlApi(); }
    public ServingOrderControlApi getServingApi() { return getControlApi(); }

    /** Opens the serving page of the current order. */
    public void openServingOrder() {
        ServingOrderCacheApi c = getOrderCache();
        ServingOrderControlApi control = getControlApi();
        String id = c != null ? c.currentOrderId() : null;
        if (control != null && id != null) control.startServing(id);
    }

    // ---- cancel, trip end, pages
    public CancelProcessor getCancelProcessor() {
        return delegate != null ? delegate.cancelProcessor() : null;
    }

    public TripEndNavigatorApi getOrderNavigator() {
        return delegate != null ? delegate.tripEndNavigator() : null;
    }

    /** The serving part's page names. */
    public BusinessConfigs.Config getConfig() {
        return delegate != null ? delegate.pageNameResolver() : null;
    }

    public void startServingManager() {
        if (delegate != null) delegate.startServingManager();
    }
}
