/*
 * Drives the serving screen for a carpool trip by choosing which of the trip's orders is current
 * and which serving state to show. On start, and on each relevant broadcast, it requests a route
 * plan for the current trip. The first route entry then picks the order, and the cached status
 * category of that order picks the state. changeReason and pendingBundle are shared mutable fields
 * that every transition reads through buildStatusBundle, and pendingBundle is cleared after one
 * use. startServing registers the broadcast receiver and the cancel listener only when a current
 * order exists; exitServing removes the listener and drops pending handler messages.
 */
package com.didi.sdk.business.order_serving.serving.servingcontroller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.OrderEventDispatcher
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.business.api.broadorder.model.OrderStateImpl
import com.didi.sdk.business.order_serving.cancel.OrderCancelManager
import com.didi.sdk.business.order_serving.cancel.comsumer.TravelCancelConsumer
import com.didi.sdk.business.order_serving.serving.model.NCarPoolOrderStateResponse
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo
import com.didi.sdk.business.order_serving.serving.model.NRoutePlanData
import com.didi.sdk.business.order_serving.serving.net.OrderStatusApi
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache
import com.didi.sdk.business.order_serving.serving.receiver.ServingAssistantReceiver
import com.didi.sdk.business.order_serving.serving.statecontroller.SendPassengerState
import com.didi.sdk.business.order_serving.serving.statecontroller.getpassenger.GetAppointmentPassengerState
import com.didi.sdk.business.order_serving.serving.statecontroller.getpassenger.GetPassengerState
import com.didi.sdk.business.order_serving.serving.statecontroller.waitpassenger.SeatWaitPassengerState
import com.didi.sdk.business.order_serving.serving.util.RoutePlanUtil
import com.didi.sdk.business.order_serving.serving.util.ServingStatusUtil
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar
import com.didi.sdk.tools.utils.StringUtil

/**
 * Carpool-specific controller; stateController, activity, logTag, finishActivity and
 * buildStateBundle are used here but not declared in this class.
 */
class CarpoolServingController(activity: FragmentActivity) : BaseServingController(activity) {
    /**
     * Name of the event behind the next transition, copied into every status bundle; it keeps its
     * last value until another handled event overwrites it.
     */
    private var changeReason: String? = null
    /**
     * Extra state data waiting for the next transition; buildStatusBundle merges it once and then
     * sets it back to null.
     */
    private var pendingBundle: Bundle? = null
    private val orderRequester = OrderStatusApi()
    /**
     * Within this class the handler is only cleared in exitServing; Handler() binds to the looper
     * of the thread that builds the controller.
     */
    private val handler = Handler()

    companion object {}

    /**
     * The codes -2, 1, 2 and 4 are exactly the ones isReadyStatus accepts, so a cached status
     * outside them never leads to a transition from local status. With no current order the
     * activity closes and no state is registered.
     */
    override fun registerStates() {
        var info = OrderCache.getInstance().getCurrentOrder()
        if (info == null) {
            finishActivity()
            return
        }
        stateController.registerState(-2,
                GetAppointmentPassengerState::class.java)

        stateController.registerState(1, GetPassengerState::class.java)

        stateController.registerState(2, SeatWaitPassengerState::class.java)

        stateController.registerState(4, SendPassengerState::class.java)
    }

    override fun startServing(intent: Intent?) {
        Logger2.getInstance().info(logTag + " startServing")
        super.startServing(intent)
        var orderInfo = OrderCache.getInstance().getCurrentOrder()
        if (orderInfo != null) {
            var routePlanGrabType = 2
            // A grab-success start asks for route plan type 1 and records the reason; any other
            // start, including a null intent, uses type 2.
            if (intent?.action == "action_order_grab_success") {
                routePlanGrabType = 1
                changeReason = "action_order_grab_success"
            }

            requestRoutePlan(routePlanGrabType, false)

            // A non-empty pending order id for the trip starts ServingStatusUtil serving for the
            // current order.
            val pendingOrderId = OrderCache.getInstance().getPendingOrderId(orderInfo.mTravelId)
            if (!StringUtil.isEmpty(pendingOrderId)) {
                ServingStatusUtil.startServing(orderInfo)
            }

            // The periodic check is only scheduled while some trip order has statusCategory below
            // 4; realGoNextState cancels it once state 4 is reached and none remain.
            if (hasUnfinishedOrder()) {
                ServingAssistantReceiver.scheduleOrderStateCheck()
            }

            registerReceiver()
            OrderCancelManager.getInstance().addListener(cancelConsumer)
        }
    }

    override fun exitServing() {
        // The cancel listener is removed before the base exit; passing null to
        // removeCallbacksAndMessages drops every pending message on this handler.
        OrderCancelManager.getInstance().removeListener(cancelConsumer)
        super.exitServing()
        Logger2.getInstance().info("CarpoolServingController exitServing")
        handler.removeCallbacksAndMessages(null)
    }

    private fun hasLocalOrder(travelId: String?): Boolean {
        // True when the trip still has active cached orders, and also when travelId is empty, so
        // an order without a trip id never closes the screen through this check.
        return StringUtil.isEmpty(travelId) || OrderCache.getInstance().countActiveOrders(travelId) > 0
    }

    override fun registerReceiver() {
        // Each action registered here has a branch in orderStateReceiver; an action left out of
        // this list never reaches it.
        SafeBroadcastRegistrar.registerActions(
                orderStateReceiver,
                arrayOf(
                        "action_order_bottom_click",
                        "action_order_canceled_by_driver",
                        "action_order_cancel_by_passenger",
                        "action_order_finish_success",
                        "action_order_status_error",
                        "action.query.orderstate",
                        "action_order_grab_success",
                        "action_order_change_route",
                        "order_station_has_unarrival_orders").toList())
    }

    override fun unregisterReceiver() {
        SafeBroadcastRegistrar.unregister(orderStateReceiver)
    }

    private val cancelConsumer = TravelCancelConsumer()

    /**
     * Broadcasts are ignored without a current order, intent or action. The activity closes before
     * any action is handled once the current trip has no active cached orders.
     */
    private val orderStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            var currentOrderInfo = OrderCache.getInstance().getCurrentOrder()
            if (currentOrderInfo == null || intent == null || StringUtil.isEmpty(intent.action)) {
                return
            }
            if (!hasLocalOrder(currentOrderInfo.mTravelId)) {
                finishActivity()
                return
            }

            var orderId = intent.getStringExtra("params_oid")
            var travelId = intent.getStringExtra("params_travel_id")

            var state = intent.action
            Logger2.getInstance().log(logTag, "OrderServingActivity mReceiver state : $state, oid: $orderId")
            Logger2.getInstance().info("OrderServingActivity mReceiver state : $state, oid: $orderId")

            when (state) {
                "action_order_canceled_by_driver",
                "action_order_cancel_by_passenger" ->
                    if (!StringUtil.isEmpty(travelId) && travelId.equals(currentOrderInfo.mTravelId, true)) {
                        changeReason = state
                        requestRoutePlan(2, false)
                    }

                "action_order_grab_success" -> { // 本次行程的新订单
                    // The grabbed order must already be cached and belong to the current trip;
                    // type 1 matches the grab-success start in startServing.
                    var orderInState = OrderCache.getInstance().getOrder(orderId)
                    if (orderInState != null && orderInState.mTravelId.equals(currentOrderInfo.mTravelId, true)) {
                        changeReason = state
                        requestRoutePlan(1, false)
                    }
                }

                "action_order_change_route" -> {
                    changeReason = state
                    // Uses the already shared route list without a new request; with an empty
                    // list, isRetry false allows one new plan request.
                    chooseOrderByRoutePlan(0, false)
                }

                "order_station_has_unarrival_orders" -> {
                    changeReason = state
                    // Switches straight to the order named in params_oid; if it is not cached,
                    // changeToOtherOrder falls back to the current order's local status.
                    val stationOrderId = intent.getStringExtra("params_oid")
                    if (!StringUtil.isEmpty(stationOrderId)) {
                        changeToOtherOrder(OrderCache.getInstance().getOrder(stationOrderId))
                    }
                }

                "action_order_status_error", "action_order_finish_success" -> {
                    changeReason = state
                    requestRoutePlan(2, false)
                }

                "action_order_bottom_click" -> {
                    val currentState = stateController.currentState
                    changeReason = state
                    // The click extras go to the active state; nothing happens if no state is
                    // active yet.
                    currentState?.onAction(intent.extras)
                }

                "action.query.orderstate" -> reportOrderIds(currentOrderInfo)
            }
        }
    }

    /**
     * Each order id is followed by a comma, so orders A and B send "A,B,"; a trip with no cached
     * orders still sends the request with an empty string.
     */
    private fun reportOrderIds(orderInfoItem: NOrderInfo) {
        var orderIds = StringBuffer()
        var orders = OrderCache.getInstance().getOrdersByTravel(orderInfoItem.mTravelId)
        if (orders != null && !orders.isNullOrEmpty()) {
            for (order in orders) {
                orderIds.append(order?.mOrderId)
                orderIds.append(",")
            }
        }
        orderRequester.checkCarpoolOrderStatus(orderIds.toString(), CarpoolOrderStateCallback())
    }

    /**
     * Returns true as soon as one non-null trip order has statusCategory below 4: categories [4,
     * 2] give true and [4, 5] give false. A current order with an empty id counts as no unfinished
     * order.
     */
    private fun hasUnfinishedOrder(): Boolean {
        var currentOrderInfo = OrderCache.getInstance().getCurrentOrder()
        if (currentOrderInfo == null || TextUtils.isEmpty(currentOrderInfo.mOrderId)) {
            return false
        }
        var orders = OrderCache.getInstance().getOrdersByTravel(currentOrderInfo?.mTravelId)
        if (orders == null || orders.isEmpty()) {
            return false
        }
        for (orderInfoItem in orders) {
            if (orderInfoItem == null
                    || orderInfoItem.statusCategory >= 4) {
                continue
            }
            return true
        }
        return false
    }

    /**
     * Shows the serving page, requests a plan for the current trip and hides the page on either
     * outcome. Success chooses from the shared route list; an error toasts its message and falls
     * back to the current order's cached status. isRetry is passed along so an empty list after a
     * retry does not request again.
     */
    private fun requestRoutePlan(routePlanType: Int, isRetry: Boolean) {
        var currentOrderInfo = OrderCache.getInstance().getCurrentOrder()
        currentOrderInfo?.let {
            ServingStatusUtil.showServingPage(activity)
            RoutePlanUtil().start(it.mTravelId, routePlanType, object : RoutePlanUtil.RoutePlanCallback {
                override fun onRouteLoaded(routeList: List<NRoutePlanData>?, opt: Int) {
                    chooseOrderByRoutePlan(if (opt == 1) {
                        3
                    } else {
                        4
                    }, isRetry)
                    ServingStatusUtil.dismissServingPage()
                }

                override fun onError(errorMsg: String?) {
                    ServingStatusUtil.dismissServingPage()
                    if (!StringUtil.isEmpty(errorMsg)) {
                        ToastManager.getInstance().show(errorMsg)
                    }
                    chooseOrderByLocalOrderStatus()
                }
            })
        }
    }

    /**
     * The first route entry decides the next order: another order id makes that order current, and
     * the current order's id lets its cached status pick the state. An empty list causes one retry
     * with type 2, and after that the cached status is used, so one trigger leads to at most two
     * plan requests along this path.
     */
    private fun chooseOrderByRoutePlan(stateCode: Int, isRetry: Boolean) {
        Logger2.getInstance().info("CarpoolServingController choseOrderByRoutePlan")
        val currentOrderInfo = OrderCache.getInstance().getCurrentOrder()
        if (currentOrderInfo == null) {
            return
        }
        var routeList = RoutePlanUtil.getSharedRouteList()
        if (routeList.isNullOrEmpty() || (routeList[0]?.mOid != currentOrderInfo.mOrderId)) {
            if (!routeList.isNullOrEmpty()) {
                changeToOtherOrder(OrderCache.getInstance().getOrder(routeList[0]?.mOid))
            } else if (isRetry) {
                chooseOrderByLocalOrderStatus()
            } else {
                requestRoutePlan(2, true)
            }
        } else {
            chooseOrderByLocalOrderStatus()
        }
    }

    /**
     * A ready status either enters a first state, moves forward when its code is higher than the
     * active state's, or otherwise only broadcasts a carpool notification, so states never move
     * backwards here. Example: active state 1 with category 2 moves to 2, while category 1 only
     * notifies. A missing or non-ready order hands over to the trip's first cached order, which is
     * a no-op if that is the current order; with no cached orders left the activity closes.
     */
    private fun chooseOrderByLocalOrderStatus() {
        Logger2.getInstance().info("CarpoolServingController choseOrderByLocalOrderStatus")
        var currentOrderInfo = OrderCache.getInstance().getCurrentOrder()
        if (currentOrderInfo == null)
            return
        var orderInfo = OrderCache.getInstance().getOrder(currentOrderInfo.mOrderId)
        if (orderInfo != null && isReadyStatus(orderInfo.statusCategory)) {
            val nextStatusCode = orderInfo.statusCategory
            val currentState = stateController.currentState
            //没状态的时候，第一次去更新状态
            if (currentState == null) {
                // The first transition receives the base state bundle through pendingBundle, with
                // an empty old order id and -1 as the old status.
                pendingBundle = buildStateBundle()
                realGoNextState(nextStatusCode, "", -1)
                return
            }
            val currentStateCode = currentState.stateCode
            if (nextStatusCode > currentStateCode) {
                realGoNextState(nextStatusCode, currentOrderInfo.mOrderId, currentStateCode)
            } else {
                sendCarpoolNotification()
            }
            Logger2.getInstance().info("go_pick  choseOrderContinue:$nextStatusCode")
        } else {
            var orderList = OrderCache.getInstance().getOrdersByTravel(currentOrderInfo?.mTravelId)
            if (orderList != null && orderList.isNotEmpty()) {
                changeToOtherOrder(orderList[0])
            } else {
                finishActivity()
            }
        }
    }

    /**
     * A null order or no current order re-evaluates the current order from its cached status, and
     * the same order id changes nothing. Otherwise the cache's current order is replaced and an
     * order-state event is dispatched before the transition, which records the previous order id
     * and status category.
     */
    private fun changeToOtherOrder(order: NOrderInfo?) {
        Logger2.getInstance().info("CarpoolServingController changeToOtherOrder")
        val currentOrderInfo = OrderCache.getInstance().getCurrentOrder()
        if (order == null || currentOrderInfo == null) {
            chooseOrderByLocalOrderStatus()
            return
        }
        if (currentOrderInfo.mOrderId == order.mOrderId) {
            return
        }
        Logger2.getInstance().debug("CarpoolServingController changeMOrder orderId : " + order.mOrderId + ", orderStatus: " + order.mStatus)
        OrderCache.getInstance().setCurrentOrder(order)
        OrderEventDispatcher.getInstance().dispatch(OrderStateImpl.of(order))
        // Only the first transition, made while no state is active, carries the base state bundle.
        if (stateController.currentState == null) {
            pendingBundle = buildStateBundle()
        }
        realGoNextState(order.statusCategory, currentOrderInfo.mOrderId, currentOrderInfo.statusCategory)
    }

    /**
     * The status category is used directly as the state code, so it has to be one of the
     * registered codes. Reaching 4 while no trip order is below category 4 stops the check
     * scheduled in startServing.
     */
    private fun realGoNextState(statusCode: Int, oldOrderId: String?, oldStatusCode: Int) {
        Logger2.getInstance().info("CarpoolServingController  realGoNextState")
        val bundle = buildStatusBundle(oldOrderId, oldStatusCode)
        stateController.transitionTo(statusCode, null, bundle)
        if (statusCode == 4 && !hasUnfinishedOrder()) {
            ServingAssistantReceiver.cancelOrderStateCheck()
        }
    }

    private fun sendCarpoolNotification() {
        // Sent when the state stays the same; the bundle carries the change reason with an empty
        // old id and -1, and it also takes any pendingBundle.
        SafeBroadcastRegistrar.sendAction("action_carpool_order_notification", {
            putExtra("parameter_status_changed_bundle", buildStatusBundle("", -1))
        })
    }

    private fun buildStatusBundle(oldOrderId: String?, oldStatusCode: Int): Bundle {
        val bundle = Bundle()
        // The base keys are written first, so a pendingBundle holding the same keys overrides them
        // through putAll, and clearing it means only one transition receives it.
        bundle.putString("parameter_status_changed_reason", changeReason)
        bundle.putString("parameter_status_from_order_id", oldOrderId)
        bundle.putInt("parameter_status_from_order_status", oldStatusCode)
        if (pendingBundle != null) {
            bundle.putAll(pendingBundle)
            pendingBundle = null
        }
        return bundle
    }

    /**
     * Only the four registered state codes count as ready.
     */
    private fun isReadyStatus(state: Int): Boolean {
        return (state == 1
                || state == -2
                || state == 2
                || state == 4)
    }

    /**
     * Runs only while a state is active. The click is recorded as the reason and a pending state
     * bundle is prepared before the base call. From -2 the controller moves straight to 1, from 1
     * or 2 the shared route list chooses the next order and state, and any other code, such as 4,
     * does nothing more here.
     */
    override fun goNextState(data: Any?) {
        Logger2.getInstance().info("CarpoolServingController will goNextState")
        if (stateController.currentState == null)
            return
        val state = stateController.currentState
        pendingBundle = buildStateBundle()
        changeReason = "action_order_bottom_click"
        super.goNextState(data)
        when (state.stateCode) {
            -2 ->
                stateController.transitionTo(1, null, buildStateBundle())
            1, 2 ->
                chooseOrderByRoutePlan(state.stateCode, false)
        }
    }

    /**
     * Handles the status check sent by reportOrderIds: each entry with order_legal 0 whose order
     * is cached is broadcast as a passenger cancellation and then removed from the cache. Errors,
     * empty lists and failures change nothing.
     */
    class CarpoolOrderStateCallback : NetCallback<NCarPoolOrderStateResponse> {

        override fun onSuccess(requestId: String?, response: NCarPoolOrderStateResponse?) {
            if (response == null || response.errno != 0 || response.list == null || response.list!!.isEmpty()) {
                return
            }
            for (info in response.list!!) {
                if (info != null && info.order_legal == 0) {
                    val oid = info.oid
                    val orderInfo = OrderCache.getInstance().getOrder(oid)
                    if (orderInfo != null) {
                        // The broadcast goes out before the removal, while the trip, business and
                        // passenger ids are still read from the cached entry.
                        OrderCancelManager.getInstance().broadcastPassengerCancel(oid, orderInfo.mTravelId,
                                orderInfo.business_id, orderInfo.passenger_id)
                        OrderCache.getInstance().removeOrder(oid)
                    }
                }
            }
        }

        override fun onFailure(requestId: String?, response: BaseNetResponse?) {
        }
    }
}
