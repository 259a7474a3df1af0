package com.didi.sdk.business.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import com.didi.sdk.foundation.call.CallProtectManager;
import com.didi.sdk.foundation.call.DriverPhoneHelper;
import com.didi.sdk.foundation.tools.NotificationHelper;

import com.didi.sdk.business.api.serving.model.ServingOrderInfo;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * The passenger-call facade: forwards to the CallService that ServiceRegistry registers. An order
 * may be given as a CallInfo, a ServingOrderInfo or an OrderContactInfo.
 */
public final class ApiProvider {
    private static final class Holder {
        static final ApiProvider INSTANCE = new ApiProvider();
    }

    public static ApiProvider getInstance() {
        return Holder.INSTANCE;
    }

    private final CallService delegate = ServiceLoader.load(CallService.class).get();

    private ApiProvider() {
    }

    /** The call facts of order, or null when it is none of the known order types. */
    static CallServiceProvider.CallInfo callInfo(final Object order) {
        if (order instanceof CallServiceProvider.CallInfo) return (CallServiceProvider.CallInfo) order;
        if (order instanceof ServingOrderInfo) {
            final ServingOrderInfo o = (ServingOrderInfo) order;
            final NOrderInfo n = order instanceof NOrderInfo ? (NOrderInfo) order : null;
            return new CallServiceProvider.CallInfo() {
                @Override public String getOrderId() { return o.getOrderId(); }
                @Override public int getOrderType() { return o.getOrderType(); }
                @Override public int getStatus() { return o.getStatus(); }
                @Override public int getSid() { return o.getSid(); }
                @Override public String getPhone() { return o.getPhone(); }
                @Override public String getDrvBindData() { return o.getDrvBindData(); }
                @Override public String getPsgHeadUrl() { return o.getPassengerHeadUrl(); }
                @Override public String getPsgNickName() { return o.getPassengerNickName(); }
                @Override public boolean isPay() { return o.isPaid(); }
                @Override public String getCallerPhone() { return n != null ? n.mCallerPhone : null; }
                @Override public String getCallerDrvBindData() { return n != null ? n.mCallerDrvBindData : null; }
            };
        }
        if (order instanceof OrderContactService.OrderContactInfo) {
            final OrderContactService.OrderContactInfo o = (OrderContactService.OrderContactInfo) order;
            final IMServiceProvider.IMOrderInfo im = order instanceof IMServiceProvider.IMOrderInfo ? (IMServiceProvider.IMOrderInfo) order : null;
            return new CallServiceProvider.CallInfo() {
                @Override public String getOrderId() { return o.getOrderId(); }
                @Override public int getOrderType() { return o.getOrderType(); }
                @Override public int getStatus() { return o.getOrderStatus(); }
                @Override public int getSid() { return o.getSid(); }
                @Override public String getPhone() { return o.getPhone(); }
                @Override public String getDrvBindData() { return o.getDriverBindData(); }
                @Override public String getPsgHeadUrl() { return im != null ? im.getPassengerAvatarUrl() : null; }
                @Override public String getPsgNickName() { return im != null ? im.getPassengerNickname() : null; }
                @Override public boolean isPay() { return o.isPaid(); }
            };
        }
        return null;
    }

    /** Calls the passenger of order through the protected number. */
    public void callPassenger(Context context, Object order) {
        CallServiceProvider.CallInfo info = callInfo(order);
        if (delegate != null && info != null) delegate.callWithProtect(context, info);
    }

    public void callPhone(Context context, Object order) { callPassenger(context, order); }
    public void makePhoneCall(Context context, Object order) { callPassenger(context, order); }
    public void call(Context context, Object order) { callPassenger(context, order); }
    public void onPhoneButtonClick(Context context, Object order) { callPassenger(context, order); }

    /**
     * Readies the protected-number call of order where its call button shows: binds the driver's
     * number for it. No call is placed; the button's click calls (callPassenger).
     */
    public void prepareCall(Context context, Object order) {
        CallServiceProvider.CallInfo info = callInfo(order);
        if (info != null && context instanceof Activity) {
            DriverPhoneHelper.prepareDriverBind((Activity) context, CallProtectManager.toProtectParams(info));
        }
    }

    public void preparePhoneCall(Context context, Object order) { prepareCall(context, order); }
    public void preparePhone(Context context, Object order) { prepareCall(context, order); }
    public void prepare(Context context, Object order) { prepareCall(context, order); }
    public void initCall(Context context, Object order) { prepareCall(context, order); }
    public void onPhoneButtonShow(Context context, Object order) { prepareCall(context, order); }

    /** Whether order can be called through the protected number. */
    public boolean isImControlled(Object order) {
        CallServiceProvider.CallInfo info = callInfo(order);
        return delegate != null && info != null && delegate.canCallWithProtect(info);
    }

    public boolean shouldShow(Object order) {
        return isImControlled(order);
    }

    public void bindCallView(View button, View.OnClickListener listener, IMServiceProvider.ContactBtnControlInfo controlInfo, Runnable sessionRunnable) {
        if (delegate != null) delegate.bindContactButton(button, listener, controlInfo, sessionRunnable);
    }

    public void clearCancelState() {
        if (delegate != null) delegate.clearCallState(AppContextProvider.getInstance().getContext());
    }

    public void dialPhone(String phone) {
        if (delegate != null) delegate.dialPhone(phone);
    }

    /** The new-order notices on screen, by notification id. */
    private final java.util.Set<Integer> orderNotices = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Posts the notice of a new order (one per order id). */
    public void notifyOrder(String orderId) {
        orderNotices.add(orderId.hashCode());
        NotificationHelper.showNotification(orderId.hashCode(),
                NotificationHelper.create(com.zenvinia.driver.R.string.home_new_order_notice, false));
    }

    /** The driver came back to the home through a new intent: the new-order notices are done with. */
    public void handleIntent(android.app.Activity activity) {
        for (Integer id : orderNotices) {
            orderNotices.remove(id);
            NotificationHelper.cancelNotification(id);
        }
    }

    /**
     * A cancelled order leaves the phone-call state; the serving screens still look it up in their
     * order cache and clear it there themselves.
     */
    public void removeOrder(String orderId) {
        clearCancelState();
    }

    public void notifyOrderCancelled(String orderId) {
        removeOrder(orderId);
    }
}
