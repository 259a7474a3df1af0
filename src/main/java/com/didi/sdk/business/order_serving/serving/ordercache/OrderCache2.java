/*
 * Ties the serving screen's lifecycle to the shared OrderCache and offers static helpers over it.
 * An instance resolves the order named by the intent, makes it current, and announces it through
 * OrderEventDispatcher. On attach it builds a carpool or normal ServingController for the current
 * order, and finish or destroy exits that controller. Static methods wrap the cache, route-plan
 * sharing, stored preferences and trip-end flows, and a login listener registered when the class
 * loads clears the cached orders and the daemon flag on logout.
 */
package com.didi.sdk.business.order_serving.serving.ordercache;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OrderEventDispatcher;
import com.didi.sdk.business.api.UserInfoApi;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.broadorder.model.OrderStateImpl;
import com.didi.sdk.business.api.serving.model.ServingOrderInfo;
import com.didi.sdk.business.order_serving.IOrderServingCallbacks;
import com.didi.sdk.business.order_serving.ServingTracker;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.model.NRoutePlanData;
import com.didi.sdk.business.order_serving.serving.servingcontroller.CarpoolServingController;
import com.didi.sdk.business.order_serving.serving.servingcontroller.NormalServingController;
import com.didi.sdk.business.order_serving.serving.servingcontroller.ServingController;
import com.didi.sdk.business.order_serving.serving.statecontroller.ServingState;
import com.didi.sdk.business.order_serving.serving.util.EndChargeProcessor;
import com.didi.sdk.business.order_serving.serving.util.FinishOrderHelper;
import com.didi.sdk.business.order_serving.serving.util.RoutePlanUtil;
import com.didi.sdk.business.order_serving.serving.util.ServingPreference;
import com.didi.sdk.business.order_serving.serving.util.ServingStatusUtil;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

import java.util.ArrayList;
import java.util.List;

public class OrderCache2 {

    /**
     * Kept in a static field, so the listener object stays referenced for the life of the class.
     */
    private static final UserInfoApi.LoginStateListener loginStateListener = isLogin -> OrderCache2.onLoginStateChanged(isLogin);

    static {
        // Runs once, when the class is first initialized, so logout handling exists only after
        // some code has touched OrderCache2.
        UserInfoProvider.getInstance().addLoginListener(loginStateListener);
    }

    private static void onLoginStateChanged(boolean isLogin) {
        // Logging in does nothing. On logout, clearOrders empties the map but leaves the current
        // order.
        if (!isLogin) {
            // 清空所有订单
            clearOrders();
            // 关闭守护服务
            setDaemonServiceEnabled(false);
        }
    }

    /**
     * One controller per instance, created by attach and dropped by finish or destroy.
     */
    private ServingController servingController;

    /**
     * Static, so the flag is shared by every instance and changes only through setServing.
     */
    private static boolean serving;

    /** The serving screen's lifecycle: its intent names the order (params_oid). */
    public void init(Intent intent) throws Exception {
        // Throws when the intent names no order that can be resolved.
        startServing(intent);
    }

    public void attach(Intent intent, FragmentActivity activity) {
        // The controller is built only once: later attach calls are ignored until finish or
        // destroy clears it. If no current order exists, nothing is built and the next attach
        // tries again.
        if (servingController == null) {
            startServing(intent, activity);
        }
    }

    public void resume() {
    }

    public void pause() {
        onPause();
    }

    /** The screen finishes: its controller leaves the current state. */
    public void finish() {
        // After this, destroy finds no controller and skips its exitServing call.
        exitServing();
        servingController = null;
    }

    public void destroy() {
        onDestroy();
        if (servingController != null) {
            servingController.exitServing();
            servingController = null;
        }
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void startServing(Intent intent) throws Exception {
        ServingOrderInfo orderInfo = resolveOrder(intent);
        // A missing order throws before any tracking or dispatch. Otherwise tracking comes first,
        // then the order state, then event 1.
        if (orderInfo == null) {
            throw new Exception("order can not be null");
        }
        ServingTracker.trackOrderDetailSuccess(orderInfo.getOrderId());

        // 触发状态监听
        OrderEventDispatcher.getInstance().dispatchOrderState(OrderStateImpl.of(orderInfo));
        // 触发事件监听
        OrderEventDispatcher.getInstance().dispatchEvent(1);
    }

    /**
     * Keeps the cached current order when the intent has no id or the same id. Otherwise it looks
     * the id up and makes the result current, even when that result is null. For example, with
     * current A, an intent naming a cached B makes B current, while an intent naming an uncached C
     * sets current to null, and startServing throws.
     */
    private ServingOrderInfo resolveOrder(Intent intent) {
        NOrderInfo cachedOrder = OrderCache.getInstance().getCurrentOrder();
        String orderId = null;
        if (intent != null) {
            orderId = intent.getStringExtra("params_oid");
        }
        if (cachedOrder != null && (SpannableUtilsKt.isBlankText(orderId) || orderId.equals(cachedOrder.mOrderId))) {
            return cachedOrder;
        }
        NOrderInfo targetOrder = OrderCache.getInstance().getOrder(orderId);
        OrderCache.getInstance().setCurrentOrder(targetOrder);
        return targetOrder;
    }

    public ServingState getServingState() {
        // Null before attach has built a controller and after finish or destroy.
        return servingController != null ? servingController.getCurrentState() : null;
    }

    public void exitServing() {
        if (servingController != null) servingController.exitServing();
    }

    public void startServing(Intent intent, FragmentActivity activity) {
        // Picks the controller type from the current order, not from the intent, so resolveOrder
        // must have set it first.
        NOrderInfo order = OrderCache.getInstance().getCurrentOrder();
        if (order == null) {
            return;
        }

        Logger2.getInstance().log("OrderServingActivity onAttachedToWindow");
        if (order.isCarPool()) {
            servingController = new CarpoolServingController(activity);
        } else {
            servingController = new NormalServingController(activity);
        }
        servingController.startServing(intent);
    }

    public void clearAll() {
        // Clears listeners, dispatches a null state, then resets the current order and the shared
        // route list; the cached orders stay.
        OrderEventDispatcher.getInstance().clearListeners();
        OrderEventDispatcher.getInstance().dispatchOrderState(null);
        OrderCache.getInstance().setCurrentOrder((NOrderInfo) null);
        // 清除路线规划缓存
        RoutePlanUtil.setSharedRouteList(null);
    }

    /**
     * Gets current serving order which can not be null.
     * <p>
     * {@link OrderNULLException} is thrown when there is no current order.
     */
    /** Set while an order is served (ServingStatusUtil start/stopServing). */
    public static void setServing(boolean isServing) {
        serving = isServing;
    }

    public static boolean isServing() {
        return serving;
    }

    /** The trip-end page has its detail (or gave up): the finished order's route state goes. */
    public static void clearPending() {
        RoutePlanUtil.setSharedRouteList(null);
        ServingPreference.getInstance().saveChargingOrderId(null);
    }

    /** The driver leaves the trip end: the cache of orders and the current order are dropped. */
    public static void clear() {
        // Runs clearPending first, then empties the map and the current order. clearOrders, by
        // contrast, keeps the current order.
        clearPending();
        OrderCache.getInstance().clearOrders();
        OrderCache.getInstance().setCurrentOrder(null);
    }

    public static NOrderInfo getCurrentServingOrder() throws Exception {
        // Throws the checked OrderNULLException instead of returning null.
        NOrderInfo order = OrderCache.getInstance().getCurrentOrder();
        if (order == null) {
            throw new OrderNULLException("getCurrentServingOrder can not be null");
        }
        return order;
    }

    public static NOrderInfo getCurrentOrder() {
        return OrderCache.getInstance().getCurrentOrder();
    }

    public static String getCurrentOrderId() {
        // Reads the current order once, through the locked getter.
        NOrderInfo order = OrderCache.getInstance().getCurrentOrder();
        String orderId = null;
        if (order != null) {
            orderId = order.mOrderId;
        }
        return orderId;
    }

    public static void finishOrder(FragmentActivity activity, NOrderInfo orderInfo, IOrderServingCallbacks.ITripEndCallback callback, Bundle extras) {
        // A new FinishOrderHelper is built for each call; endCharge passes null extras here.
        FinishOrderHelper finishOrderHelper = new FinishOrderHelper(activity, orderInfo, callback, extras);
        finishOrderHelper.finishOrder();
    }

    public static boolean isDaemonServiceEnabled() {
        ServingPreference preference = ServingPreference.getInstance();
        // Stored under "daemon_service"; it reads false until it is first set.
        return preference.getBoolean("daemon_service", false);
    }

    public static void setDaemonServiceEnabled(boolean enabled) {
        ServingPreference preference = ServingPreference.getInstance();
        preference.putBoolean("daemon_service", enabled);
    }

    public static List<NRoutePlanData> getSharedRouteList() {
        return RoutePlanUtil.getSharedRouteList();
    }

    /**
     * 清除路线规划缓存。
     */
    public static void clearSharedRouteList() {
        RoutePlanUtil.setSharedRouteList(null);
    }

    public static void showServingPage(Activity activity) {
        ServingStatusUtil.showServingPage(activity);
    }

    public static void dismissServingPage() {
        ServingStatusUtil.dismissServingPage();
    }

    public static void endCharge(FragmentActivity activity, NOrderInfo orderInfo, final IOrderServingCallbacks.ResultCallback callback, IOrderServingCallbacks.ITripEndCallback tripEndCallback) {
        // A null activity or order does nothing. When mIsIgnoreEndCharge is 1, charging is skipped
        // and the order finishes at once with tripEndCallback. Any other value runs
        // EndChargeProcessor with callback, and tripEndCallback is not used on that path.
        if (activity == null || orderInfo == null) {
            return;
        }
        // 判断是否跳过结束计费
        boolean isIgnoreEndCharge = orderInfo.mIsIgnoreEndCharge == 1;
        if (isIgnoreEndCharge) {
            finishOrder(activity, orderInfo, tripEndCallback, null);
        } else {
            EndChargeProcessor endChargeProcessor = new EndChargeProcessor(activity, callback);
            endChargeProcessor.endCharge(orderInfo.mOrderId, true);
        }
    }

    public static NOrderInfo getOrder(String oid) {
        // These static wrappers delegate to the OrderCache singleton, so its null and blank-id
        // rules apply.
        return OrderCache.getInstance().getOrder(oid);
    }

    public static ArrayList<NOrderInfo> getOrdersByTravel(String travelId) {
        return OrderCache.getInstance().getOrdersByTravel(travelId);
    }

    public static void removeOrder(String orderId) {
        OrderCache.getInstance().removeOrder(orderId);
    }

    public static void clearOrders() {
        OrderCache.getInstance().clearOrders();
    }

    public static void setOrderStatus(String orderId, int status) {
        OrderCache.getInstance().setOrderStatus(orderId, status);
    }
}
