/*
 * Drives the normal order flow through status codes -2, 1, 2 and 4. startServing restores the
 * state from the cached current order, registers stateReceiver and adds a cancel listener, and
 * exitServing removes that listener before the base teardown. goNextState advances one step along
 * -2→1→2→4. stateReceiver handles broadcasts: the periodic query asks the server through
 * OrderStatusApi and finishes the activity once the order has ended. Cancel, finish and error
 * broadcasts finish the activity only when their order id matches the current order.
 */
package com.didi.sdk.business.order_serving.serving.servingcontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.serving.CancelProcessor;
import com.didi.sdk.business.order_serving.OrderServingManager;
import com.didi.sdk.business.order_serving.processor.ServingProcessor;
import com.didi.sdk.business.order_serving.cancel.OrderCancelManager;
import com.didi.sdk.business.order_serving.cancel.comsumer.SingleOrderCancelConsumer;
import com.didi.sdk.business.order_serving.serving.model.NCheckOrderResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.net.OrderStatusApi;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.order_serving.serving.receiver.ServingAssistantReceiver;
import com.didi.sdk.business.order_serving.serving.statecontroller.ServingState;
import com.didi.sdk.business.order_serving.serving.statecontroller.getpassenger.GetAppointmentPassengerState;
import com.didi.sdk.business.order_serving.serving.statecontroller.getpassenger.GetPassengerState;
import com.didi.sdk.business.order_serving.serving.statecontroller.SendPassengerState;
import com.didi.sdk.business.order_serving.serving.statecontroller.waitpassenger.NormalWaitPassengerState;
import com.didi.sdk.business.order_serving.serving.util.ServingStatusUtil;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

public class NormalServingController extends BaseServingController {

    private final OrderStatusApi orderCheckService = new OrderStatusApi();
    /**
     * The same instance is passed to addListener and removeListener, so the removal matches the
     * registration.
     */
    private final CancelProcessor.CancelListener cancelListener =
            new SingleOrderCancelConsumer();

    public NormalServingController(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void startServing(Intent intent) {
        super.startServing(intent);
        Logger2.getInstance().info( "NormalServingController startServing");

        restoreServingState();
        registerReceiver();
        OrderCancelManager.getInstance().addListener(cancelListener);
    }

    private void restoreServingState() {

        NOrderInfo orderInfo = OrderCache.getInstance().getCurrentOrder();
        // With no cached order no state is entered, so currentState stays null and both
        // goNextState and bottom clicks do nothing.
        if (orderInfo == null) {
            return;
        }

        // The state bundle is null, so onEnter receives null. A category with no registered class,
        // such as 1025, leaves the state unchanged.
        stateController.transitionTo(orderInfo.getStatusCategory(), null, buildStateBundle());

        switch (orderInfo.getStatusCategory()) {
            // 1025 closes the page.
            case 1025:
                finishActivity();
                break;
            // For the pre-trip codes -2, 1 and 2, the periodic order check is armed so that an
            // order ended elsewhere is noticed while waiting.
            case -2:
            case 1:
            case 2:
                // 订单状态查询
                AppContext.getInstance().setInterval(1000L);
                ServingAssistantReceiver.scheduleOrderStateCheck();
                break;
            // Code 4 means the trip is under way, so serving status starts with this order.
            case 4:
                // 在行程中
                ServingStatusUtil.startServing(orderInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void exitServing() {
        // The listener is removed first because the base teardown does not know about it.
        OrderCancelManager.getInstance().removeListener(cancelListener);
        super.exitServing();
        Logger2.getInstance().info( "NormalServingController exitServing");
    }

    /**
     * 不同业务的状态变化
     */
    @Override
    public void goNextState(Object data) {
        Logger2.getInstance().info( "NormalServingController will goNextState");

        // Without a current state there is nothing to advance from, and the base log call would
        // need one.
        ServingState currentState = stateController.getCurrentState();
        if (currentState == null) {
            return;
        }
        super.goNextState(data);
        // The state advances one step from the current code, for example from 1 to 2. Code 4 and
        // unknown codes fall to default, so the chain ends at 4.
        switch (currentState.getStateCode()) {
            case -2: {
                stateController.transitionTo(1, null, buildStateBundle());
                break;
            }
            case 1: {
                stateController.transitionTo(2, null, buildStateBundle());
                break;
            }
            case 2: {
                // The periodic check armed for the pre-trip codes is stopped when entering the
                // trip.
                ServingAssistantReceiver.cancelOrderStateCheck();
                stateController.transitionTo(4, null, buildStateBundle());
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Does nothing when the broadcast carries a blank id or a different order. The comparison
     * ignores case.
     */
    private void finishIfOrderMatches(String orderId, NOrderInfo info) {
        if (!SpannableUtilsKt.isBlankText(orderId) && orderId.equalsIgnoreCase(info.mOrderId)) {
            finishActivity();
        }
    }

    @Override
    protected void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_order_bottom_click");
        // 被司机取消
        filter.addAction("action_order_canceled_by_driver");
        // 乘客自己取消
        filter.addAction("action_order_cancel_by_passenger");
        // 订单支付完成，订单完成
        filter.addAction("action_order_finish_success");
        // 订单状态错误
        filter.addAction("action_order_status_error");

        // 注册：监测订单状态广播事件
        filter.addAction("action.query.orderstate");

        // unregisterReceiver removes this same stateReceiver object.
        SafeBroadcastRegistrar.register(stateReceiver, filter);
    }

    @Override
    protected void unregisterReceiver() {
        SafeBroadcastRegistrar.unregister(stateReceiver);
    }

    @Override
    protected void registerStates() {
        // These keys are the status categories that restoreServingState and goNextState pass to
        // transitionTo.
        stateController.registerState(-2, GetAppointmentPassengerState.class);
        stateController.registerState(1, GetPassengerState.class);
        stateController.registerState(2, NormalWaitPassengerState.class);
        stateController.registerState(4, SendPassengerState.class);
    }

    private void checkOrderAndFinish(NOrderInfo orderInfo) {
        // With no cached order or a blank id, no request is sent.
        if (orderInfo == null || SpannableUtilsKt.isBlankText(orderInfo.mOrderId)) {
            return;
        }
        orderCheckService.checkOrderStatus(orderInfo.mOrderId, new NetCallback<NCheckOrderResponse>() {

            @Override
            public void onSuccess(String requestId, NCheckOrderResponse response) {
                // Only a terminated order is removed from the cache and closes the page. A failed
                // request changes nothing, and the repeating alarm queries again on its next tick.
                if (isOrderTerminated(response)) {
                    OrderCache.getInstance().removeOrder(orderInfo.mOrderId);
                    finishActivity();
                }
            }

            @Override
            public void onFailure(String requestId, BaseNetResponse response) {

            }
        });
    }

    /**
     * The cached current order is read again on each broadcast, so matching always uses the latest
     * cached order.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NOrderInfo orderInfo = OrderCache.getInstance().getCurrentOrder();
            // Every action, including bottom clicks, is ignored when no order is cached.
            if (orderInfo == null || intent == null || SpannableUtilsKt.isBlankText(intent.getAction())) {
                return;
            }

            // "params_oid" carries the order id that the cancel, finish and error cases compare
            // against the current order.
            String orderId = intent.getStringExtra("params_oid");
            Logger2.getInstance().info( "NormalServingController mReceiver state : " + intent.getAction() + "status = " + orderInfo.mStatus);
            switch (intent.getAction()) {
                case "action.query.orderstate": {// 定时器执行动作，查询订单状态
                    checkOrderAndFinish(orderInfo);
                    break;
                }
                case "action_order_canceled_by_driver": {
                    finishIfOrderMatches(orderId, orderInfo);
                    break;
                }
                case "action_order_cancel_by_passenger": {
                    finishIfOrderMatches(orderId, orderInfo);
                    break;
                }
                case "action_order_finish_success": {
                    // 订单支付成功，支付完成后这个界面应该退出
                    finishIfOrderMatches(orderId, orderInfo);
                    break;
                }
                case "action_order_status_error": {
                    // 全局订单状态错误
                    finishIfOrderMatches(orderId, orderInfo);
                    OrderServingManager.getInstance().registerListener((ServingProcessor.RunningOrderCallback) null);
                    break;
                }
                case "action_order_bottom_click": {
                    // A bottom click is forwarded to the active state's onAction with a null
                    // bundle. That state decides whether to advance.
                    ServingState state = stateController.getCurrentState();
                    if (state != null) {
                        state.onAction(null);
                    }
                    break;
                }

                default: {
                    break;
                }
            }
        }
    };

    /**
     * 判断订单是否已结束
     *
     * @param response 后台服务器的响应
     * @return 订单是否已结束
     */
    public boolean isOrderTerminated(NCheckOrderResponse response) {
        // A null response or a nonzero errno counts as not terminated, so request errors never
        // close the page.
        if (response == null || response.errno != 0) {
            return false;
        }
        boolean isFinished = false;
        // For example, is_legal 0 returns true. is_legal 1 with order_status 5 returns true, while
        // order_status 4 returns false. Any other is_legal value returns false.
        if (response.is_legal == 0) {
            isFinished = true;
        }

        if (response.is_legal == 1 && response.order_status > 4) {
            isFinished = true;
        }
        return isFinished;
    }
}
