/*
 * Routes order-cancellation events to the CancelListeners held by one shared instance. Driver
 * cancels arrive either as a DriverCancelModel, which is copied into a message, or as a ready-made
 * message. Passenger cancels arrive as type-13 JSON through the nested handler, which fills in a
 * missing travelId from OrderCache before the message is fanned out to the same listeners.
 * Separately, the class sends local broadcasts for either kind of cancel and asks the server to
 * reassign an order. It also keeps a map of pending cancels, which manualCheckAndShow drains one
 * entry per call into the trip-end screen.
 */
package com.didi.sdk.business.order_serving.cancel;

import android.content.Intent;

import com.didi.sdk.business.api.AccountService;
import com.didi.sdk.business.api.LocationService;
import com.didi.sdk.business.api.LogService;
import com.didi.sdk.business.api.PreCancelService;
import com.didi.sdk.business.api.callback.ResultCallback;
import com.didi.sdk.business.api.serving.CancelProcessor;
import com.didi.sdk.business.order_serving.cancel.model.DriverCancelModel;
import com.didi.sdk.business.order_serving.cancel.model.PassengerCancelModel;
import com.didi.sdk.business.order_serving.serving.model.NOrderCancelResponse;
import com.didi.sdk.business.order_serving.serving.net.OrderRequestApi;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.order_serving.tripend.view.TripEndActivity;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didichuxing.foundation.service.annotation.ServiceProvider;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public final class OrderCancelManager {

    /**
     * A TreeSet with no comparator needs every listener to be Comparable, or add throws
     * ClassCastException. Listeners comparing equal count as duplicates, and the sort order is the
     * order in which they are notified. The set is not synchronized.
     */
    private final Set<CancelProcessor.CancelListener> cancelListeners = new TreeSet<>();
    /**
     * Keyed by order id, with an action code as the value. It is filled only through the live map
     * that getPendingCancels hands out.
     */
    private final ConcurrentHashMap<String, Integer> pendingCancels = new ConcurrentHashMap<>();

    private static final String ACTION_ORDER_CANCEL_BY_PASSENGER_ID = "action_order_cancel_by_passenger";
    private static final String ACTION_ORDER_CANCELED_BY_DRIVER_ID = "action_order_canceled_by_driver";
    public static final String PARAMS_TRAVEL_ID = "params_travel_id";
    public static final String PARAMS_OID = "params_oid";
    protected static final String PARAMS_DATA = "params_data";
    public static final String ORDER_BUSINESS_ID = "order_business_id";
    public static final String ORDER_PASSENGER_ID = "order_passenger_id";

    private OrderCancelManager() {
    }

    public static OrderCancelManager getInstance() {
        // The holder class is initialized on the first call, which the JVM does exactly once. That
        // gives lazy creation with no locking here.
        return SingletonHolder.INSTANCE;
    }

    public void addListener(CancelProcessor.CancelListener cancelListener) {
        cancelListeners.add(cancelListener);
    }

    public void removeListener(CancelProcessor.CancelListener cancelListener) {
        cancelListeners.remove(cancelListener);
    }

    public void handleDriverCancel(DriverCancelModel model) {
        LogService.getInstance().info("OrderCancelManager handleDriverCancelOrder");
        // A null model or a blank oid is dropped without notifying anyone.
        if (model == null || !model.hasOid()) {
            return;
        }
        CancelProcessor.DriverCancelOrderMsg msg = new CancelProcessor.DriverCancelOrderMsg();
        msg.oid = model.oid;
        msg.travelId = model.travelId;
        msg.isSuccess = model.isSuccess;
        msg.state = model.state;
        msg.result = model.result;
        msg.isForbidden = model.isForbidden;
        msg.endOffScene = model.endOffScene;
        // setHandled(true) runs after each listener returns, so every listener after the first
        // sees the message already marked. With no listeners registered, it is never marked.
        for (CancelProcessor.CancelListener f : cancelListeners) {
            f.onDriverCancel(msg);
            msg.setHandled(true);
        }
    }

    /**
     * Same fan-out as handleDriverCancel, but for a message the caller has already built and with
     * no oid check.
     */
    public void dispatchDriverCancel(CancelProcessor.DriverCancelOrderMsg msg) {
        LogService.getInstance().info("OrderCancelManager handleDriverCancelOrder");
        for (CancelProcessor.CancelListener f : cancelListeners) {
            f.onDriverCancel(msg);
            msg.setHandled(true);
        }
    }


    public void cancelOrder(String orderId, NetCallback<NOrderCancelResponse> callback) {
        // The pre-cancel hook runs before the request is sent. The reassign request carries the
        // account token and the current latitude and longitude, and its outcome reaches the caller
        // only through callback.
        PreCancelService.getInstance().beforeCancel();
        new OrderRequestApi().reassignOrder(orderId, AccountService.getInstance().getToken(), LocationService.getInstance().getLatitude(), LocationService.getInstance().getLongitude(), callback);
    }

    public void broadcastDriverCancel(String oid, String travelId, int businessId, long passengerId) {
        // No broadcast is sent for a blank oid.
        if (SpannableUtilsKt.isBlankText(oid)) {
            return;
        }
        // The lambda is the intent filler that sendAction applies to the broadcast intent.
        SafeBroadcastRegistrar.sendAction(ACTION_ORDER_CANCELED_BY_DRIVER_ID, intent -> fillDriverCancelIntent(oid, travelId, businessId, passengerId, intent));
    }

    private static Intent fillDriverCancelIntent(String oid,
            String travelId,
            int businessId,
            long passengerId,
            Intent intent) {
        intent.putExtra(PARAMS_OID, oid);
        intent.putExtra(PARAMS_TRAVEL_ID, travelId);
        intent.putExtra(ORDER_BUSINESS_ID, businessId);
        intent.putExtra(ORDER_PASSENGER_ID, passengerId);
        return intent;
    }

    /**
     * Returns the field itself, not a copy, so entries added by callers are what
     * manualCheckAndShow later consumes.
     */
    public Map<String, Integer> getPendingCancels() {
        return pendingCancels;
    }

    public void manualCheckAndShow() {
        if (!pendingCancels.isEmpty()) {
            Iterator<Map.Entry<String, Integer>> iterator = pendingCancels.entrySet().iterator();
            // ConcurrentHashMap has no defined iteration order, so whichever entry comes first is
            // shown, not necessarily the oldest.
            String oid = iterator.next().getKey();
            TripEndActivity.start(null, 3, oid);
            // Removing the entry after starting the screen means each pending cancel is shown at
            // most once. The removed value is logged as the action.
            Integer action = pendingCancels.remove(oid);
            LogService.getInstance().info("manualCheckAndShow -> action" + action);

        } else {
            LogService.getInstance().info("manualCheckAndShow -> action cancel map is NULL");

        }
    }
    public void broadcastPassengerCancel(String oid, String travelId, int businessId, long passengerId) {
        if (SpannableUtilsKt.isBlankText(oid)) {
            return;
        }
        SafeBroadcastRegistrar.sendAction(ACTION_ORDER_CANCEL_BY_PASSENGER_ID, intent -> fillPassengerCancelIntent(oid, travelId, businessId, passengerId, intent));
    }

    private static Intent fillPassengerCancelIntent(String oid,
            String travelId,
            int businessId,
            long passengerId,
            Intent intent) {
        intent.putExtra(PARAMS_OID, oid);
        intent.putExtra(PARAMS_TRAVEL_ID, travelId);
        intent.putExtra(ORDER_BUSINESS_ID, businessId);
        intent.putExtra(ORDER_PASSENGER_ID, passengerId);
        return intent;
    }

    public void broadcastPassengerCancelMsg(CancelProcessor.PassengerCancelOrderMsg msg,int businessId, long passengerId) {
        // msg must be non-null, because its oid is read before any check.
        if (SpannableUtilsKt.isBlankText(msg.oid)) {
            return;
        }
        SafeBroadcastRegistrar.sendAction(ACTION_ORDER_CANCEL_BY_PASSENGER_ID, intent -> fillPassengerCancelMsgIntent(msg,businessId, passengerId, intent));
    }

    private static Intent fillPassengerCancelMsgIntent(CancelProcessor.PassengerCancelOrderMsg msg, int businessId, long passengerId, Intent intent) {
        intent.putExtra(PARAMS_OID, msg.oid);
        intent.putExtra(PARAMS_TRAVEL_ID, msg.travelId);
        // Unlike the plain passenger broadcast, this one also carries the whole message under
        // PARAMS_DATA.
        intent.putExtra(PARAMS_DATA, msg);
        intent.putExtra(ORDER_BUSINESS_ID, businessId);
        intent.putExtra(ORDER_PASSENGER_ID, passengerId);
        return intent;
    }

    // 处理类型 13 的乘客取消订单消息
    @ServiceProvider
    public static final class PassengerCancelMessageHandler implements ResultCallback {

        int msgType = 13;

        @Override
        public int priority() {
            // The priority reported is the same number, 13, that the handler's comment gives as
            // its message type.
            return msgType;
        }

        @Override
        public void onMessage(String data) throws Throwable {
            // Gson returns null for null or empty input, which the next check drops. Malformed
            // JSON throws and propagates out of onMessage.
            PassengerCancelModel model = new Gson().fromJson(data, PassengerCancelModel.class);
            if (model==null || !model.isValid()) {
                return;
            }
            if (SpannableUtilsKt.isBlankText(model.travelId)) {
                // If the push omits travelId, it is looked up in OrderCache by the order id.
                model.travelId = OrderCache.getInstance().getTravelIdOfOrder(model.oid);
            }
            // The handler is a separate object, so it reaches the listeners through the singleton.
            getInstance().dispatchPassengerCancel(model);

        }

    }

    private void dispatchPassengerCancel(PassengerCancelModel model) {
        CancelProcessor.PassengerCancelOrderMsg msg = new CancelProcessor.PassengerCancelOrderMsg();
        msg.oid = model.oid;
        msg.travelId = model.travelId;
        msg.action = model.action;
        msg.content = model.content;
        msg.amount = model.amount;
        msg.subTitle = model.subTitle;
        msg.phoneProtected = model.phoneProtected;
        msg.phoneExpired = model.phoneExpired;
        // Same marking rule as the driver fan-out: listeners after the first see the message
        // already handled.
        for (CancelProcessor.CancelListener f : cancelListeners) {
            f.onPassengerCancel(msg);
            msg.setHandled(true);
        }
    }


    private static final class SingletonHolder {
        private static final OrderCancelManager INSTANCE = new OrderCancelManager();
    }
}
