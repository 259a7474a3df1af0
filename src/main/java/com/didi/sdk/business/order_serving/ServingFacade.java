/*
 * Exposes the order-serving module through one service-provider facade. Each capability is a
 * private nested adapter held in a final field, created once per facade instance and returned by
 * the accessor methods. The adapters forward to module singletons (OrderCache, OrderCacheStore,
 * OrderServingManager, OrderCancelManager) or start the module's screens. Listener adapters wrap
 * caller listeners in the processor callback types, so callers only deal with the public API
 * interfaces. Status checks combine the order cache with ActivityService, and page names are
 * resolved by instanceof checks against the module's activities and fragments.
 */
package com.didi.sdk.business.order_serving;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.ActivityService;
import com.didi.sdk.business.api.PageNameApi;
import com.didi.sdk.business.api.serving.CancelProcessor;
import com.didi.sdk.business.api.serving.ServingCallbackApi;
import com.didi.sdk.business.api.serving.ServingFacadeApi;
import com.didi.sdk.business.api.serving.ServingOrderCacheApi;
import com.didi.sdk.business.api.serving.ServingOrderControlApi;
import com.didi.sdk.business.api.serving.ServingStatusApi;
import com.didi.sdk.business.api.serving.TripEndNavigatorApi;
import com.didi.sdk.business.api.serving.model.ServingOrderInfo;
import com.didi.sdk.business.order_serving.cancel.BookOrderCancelActivity;
import com.didi.sdk.business.order_serving.cancel.BookOrderCancelFragment;
import com.didi.sdk.business.order_serving.cancel.OrderCancelManager;
import com.didi.sdk.business.order_serving.processor.ServingProcessor;
import com.didi.sdk.business.order_serving.orderbill.OrderBillFragment;
import com.didi.sdk.business.order_serving.serving.GoPickFragment;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCacheStore;
import com.didi.sdk.business.order_serving.traveldetail.TravelDetailFragment;
import com.didi.sdk.business.order_serving.tripend.view.TripEndActivity;
import com.didi.sdk.business.order_serving.tripend.view.appraise.DriverAppraiseGuideDialog;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didichuxing.foundation.service.annotation.ServiceProvider;

import java.util.List;

/**
 * 订单服务能力的统一入口，实现 {@link ServingFacadeApi}。
 */
@ServiceProvider
public class ServingFacade implements ServingFacadeApi {

    /**
     * The adapters hold no order data of their own; all state lives in the singletons they call,
     * so every caller of an accessor reads and changes the same underlying cache and manager.
     */
    private final ServingOrderCacheApi orderCache = new ServingOrderCache();
    private final ServingStatusApi servingStatus = new ServingStatusProvider();
    private final ServingOrderControlApi orderControl = new ServingOrderControl();
    private final ServingCallbackApi noopListener = new NoopServingListener();
    private final TripEndNavigatorApi tripEndNavigator = new TripEndNavigator();
    private final CancelProcessor cancelProcessor = new CancelProcessorImpl();
    private final PageNameApi.PageResolver pageNameResolver = new PageNameResolver();

    @Override
    public ServingOrderCacheApi orderCache() {
        return orderCache;
    }

    @Override
    public ServingOrderControlApi orderControl() {
        return orderControl;
    }

    @Override
    public TripEndNavigatorApi tripEndNavigator() {
        return tripEndNavigator;
    }

    @Override
    public CancelProcessor cancelProcessor() {
        return cancelProcessor;
    }

    @Override
    public ServingStatusApi servingStatus() {
        return servingStatus;
    }

    @Override
    public boolean hasCurrentOrder() {
        // True only when a current order is cached and ActivityService also reports activity info;
        // a cached order with no activity info still gives false.
        return orderCache().currentOrder() != null && hasActivity();
    }

    @Override
    public boolean hasActivity() {
        // The result depends only on whether ActivityService's activity info is non-null.
        return ActivityService.getInstance().getActivityInfo() != null;
    }

    @Override
    public boolean isSpecialPage(Activity activity) {
        // Only BaseRawActivity subclasses can count as special; any other activity type, and null
        // (instanceof is false for null), returns false.
        if (activity instanceof BaseRawActivity) {
            BaseRawActivity raw = (BaseRawActivity) activity;
            // A page is special while it is finishing or has not reached STARTED. For example, it
            // is special in CREATED before onStart or after onStop, and not special once started
            // or resumed.
            return raw.isFinishing() || !raw.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED);
        }
        return false;
    }

    @Override
    public boolean isCacheEmpty() {
        return OrderCacheStore.isEmpty();
    }

    @Override
    public PageNameApi.PageResolver pageNameResolver() {
        return pageNameResolver;
    }

    @Override
    public void showAppraiseGuide(FragmentActivity activity, String orderId) {
        // The two trailing arguments of the dialog launcher are passed as null; only the activity
        // and order id are supplied.
        DriverAppraiseGuideDialog.launch(activity, orderId, null, null);
    }

    @Override
    public void startServingManager() {
        // Starts the shared OrderServingManager; the status provider and order control adapters
        // below forward to this same singleton.
        OrderServingManager.getInstance().start();
    }

    /**
     * Read view over OrderCache. Every id accessor returns null instead of throwing when the
     * matching order is absent.
     */
    private static class ServingOrderCache implements ServingOrderCacheApi {
        @Override
        public ServingOrderInfo currentOrder() {
            return OrderCache.getInstance().getCurrentOrder();
        }

        @Override
        public String currentOrderId() {
            ServingOrderInfo order = currentOrder();
            return order != null ? order.getOrderId() : null;
        }

        public ServingOrderInfo currentTravelOrder() {
            return OrderCache.getInstance().getCurrentTravelOrder();
        }

        @Override
        public String currentTravelOrderId() {
            ServingOrderInfo order = currentTravelOrder();
            return order != null ? order.getOrderId() : null;
        }

        @Override
        public ServingOrderInfo activeOrder() {
            ServingOrderInfo travel = currentTravelOrder();
            // Prefers the travel order and falls back to the current order. If a travel order
            // exists, it wins even when a current order is also cached. If neither is cached, the
            // result is null.
            return travel != null ? travel : currentOrder();
        }

        @Override
        public String activeOrderId() {
            ServingOrderInfo order = activeOrder();
            return order != null ? order.getOrderId() : null;
        }

        @Override
        public ServingOrderInfo orderById(String orderId) {
            return OrderCache.getInstance().getOrder(orderId);
        }

        @Override
        public String orderTypeById(String orderId) {
            NOrderInfo order = OrderCache.getInstance().getOrder(orderId);
            // The order type is converted to text with String.valueOf, so a type of 3 becomes "3".
            // The null check keeps a missing order as null rather than the text "null".
            return order != null ? String.valueOf(order.mOrderType) : null;
        }

        @Override
        public List<? extends ServingOrderInfo> travelOrdersById(String orderId) {
            // Two lookups: the order id is mapped to its travel id, then all orders cached under
            // that travel id are returned.
            return OrderCache.getInstance().getOrdersByTravel(OrderCache.getInstance().getTravelIdOfOrder(orderId));
        }

        @Override
        public String orderStatusById(String orderId) {
            NOrderInfo order = OrderCache.getInstance().getOrder(orderId);
            return order != null ? String.valueOf(order.mStatus) : null;
        }

        @Override
        public String orderPhoneById(String orderId) {
            NOrderInfo order = OrderCache.getInstance().getOrder(orderId);
            return order != null ? order.getPhone() : null;
        }

        @Override
        public void removeOrder(String orderId) {
            // Removal goes through OrderCacheStore, the same store that isCacheEmpty checks,
            // rather than through OrderCache.
            OrderCacheStore.remove(orderId);
        }
    }

    private static class ServingStatusProvider implements ServingStatusApi {
        @Override
        public boolean isServing() {
            return OrderServingManager.getInstance().isServing();
        }

        @Override
        public void registerListener(ServingStatusListener listener) {
            // A null listener is passed on as null. A non-null one is wrapped in a new adapter on
            // every call, so registering one listener twice reaches the manager as two distinct
            // objects.
            OrderServingManager.getInstance().registerListener(
                    listener == null ? null : new ServingCallbackAdapter(listener));
        }
    }

    /**
     * Bridges the processor's RunningOrderCallback to the public ServingStatusListener, forwarding
     * all three events unchanged. The delegate is never null here because registerListener only
     * builds an adapter for a non-null listener.
     */
    private static class ServingCallbackAdapter implements ServingProcessor.RunningOrderCallback {
        private ServingStatusApi.ServingStatusListener delegate;

        public ServingCallbackAdapter(ServingStatusApi.ServingStatusListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onRunningOrder(String orderId) {
            delegate.onRunningOrder(orderId);
        }

        @Override
        public void onNoRunningOrder() {
            delegate.onNoRunningOrder();
        }

        @Override
        public void onRequestError() {
            delegate.onRequestError();
        }
    }

    private static class ServingOrderControl implements ServingOrderControlApi {
        @Override
        public void startServing(String orderId) {
            OrderServingManager.getInstance().startServing(orderId);
        }

        @Override
        public void startServingWithListener(String orderId, boolean lockOrder, ServingOrderListener listener) {
            // lockOrder fills the manager's second argument, the slot the options variant fills
            // with isCarpool, and no bundle is passed.
            OrderServingManager.getInstance().startServingWithOptions(orderId, lockOrder, null,
                    listener == null ? null : new OrderInfoCallbackAdapter(listener));
        }

        @Override
        public void startServingWithOptions(String orderId, boolean isCarpool, Bundle bundle, ServingOrderListener listener) {
            OrderServingManager.getInstance().startServingWithOptions(orderId, isCarpool, bundle,
                    listener == null ? null : new OrderInfoCallbackAdapter(listener));
        }

        @Override
        public void clearOrder(String orderId) {
        }
    }

    /**
     * Bridges ProcessCallback to ServingOrderListener. The internal NOrderInfo is handed to
     * onOrder as-is, typed by the listener as order info.
     */
    private static class OrderInfoCallbackAdapter implements ServingProcessor.ProcessCallback {
        private ServingOrderControlApi.ServingOrderListener delegate;

        public OrderInfoCallbackAdapter(ServingOrderControlApi.ServingOrderListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onOrder(NOrderInfo orderInfo) {
            delegate.onOrder(orderInfo);
        }

        @Override
        public void onNoOrder() {
            delegate.onNoOrder();
        }
    }

    private static class NoopServingListener implements ServingCallbackApi {
        // intentionally empty
    }

    private static class TripEndNavigator implements TripEndNavigatorApi {
        @Override
        public void navigate(Context context, int orderStatus, String orderId) {
            // Forwards the order status and id unchanged to TripEndActivity's start helper.
            TripEndActivity.start(context, orderStatus, orderId);
        }
    }

    /**
     * start opens the cancel screen for the order. Adding and removing listeners and dispatching a
     * driver cancel all go to the same OrderCancelManager singleton.
     */
    private static class CancelProcessorImpl implements CancelProcessor {
        @Override
        public void start(Context context, String orderId) {
            BookOrderCancelActivity.start(context, orderId);
        }

        @Override
        public void addListener(CancelListener listener) {
            OrderCancelManager.getInstance().addListener(listener);
        }

        @Override
        public void removeListener(CancelListener listener) {
            OrderCancelManager.getInstance().removeListener(listener);
        }

        @Override
        public void dispatchDriverCancel(DriverCancelOrderMsg msg) {
            OrderCancelManager.getInstance().dispatchDriverCancel(msg);
        }
    }

    private static class PageNameResolver implements PageNameApi.PageResolver {
        @Override
        public String pageNameOf(Activity activity) {
            // Checks run in order and match subclasses too. An unlisted activity or a null
            // argument yields null.
            if (activity instanceof OrderServingActivity) {
                return "order_serving";
            }
            if (activity instanceof TripEndActivity) {
                return "trip_end";
            }
            if (activity instanceof BookOrderCancelActivity) {
                return "book_order_cancel";
            }
            return null;
        }

        @Override
        public String pageNameOf(Fragment fragment) {
            // GoPickFragment reports "order_serving", like OrderServingActivity, and
            // BookOrderCancelFragment reports "book_order_cancel", like its activity, so these
            // fragments share their activities' page names.
            if (fragment instanceof GoPickFragment) {
                return "order_serving";
            }
            if (fragment instanceof OrderBillFragment) {
                return "order_serving_bill";
            }
            if (fragment instanceof TravelDetailFragment) {
                return "order_serving_more";
            }
            if (fragment instanceof BookOrderCancelFragment) {
                return "book_order_cancel";
            }
            return null;
        }
    }
}
