/*
 * Drives the sub-passenger strip shown while an order is being served. It reads the current order
 * from OrderCache, builds a title and contact-button state, and pushes them into the attached
 * view. Broadcasts registered in init re-run that binding when the order status changes, hide the
 * strip when the passenger cancels, and switch it into a serial-strive mode whose order id later
 * feeds openOrderDetail. attachView must come before init, because every view call is null-safe
 * and does nothing without a view; onDetach unregisters the receiver.
 */
package com.didi.sdk.business.order_serving.serving.component.subpassengerinfo.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.ApiProvider
import com.didi.sdk.business.api.IMService
import com.didi.sdk.business.api.IMServiceProvider
import com.didi.sdk.business.order_serving.ServingTracker
import com.didi.sdk.business.order_serving.serving.component.ViewType
import com.didi.sdk.business.order_serving.serving.component.subpassengerinfo.view.SubPassengerInfoViewContract
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache
import com.didi.sdk.business.order_serving.serving.util.FragmentNavigator
import com.didi.sdk.business.order_serving.serving.util.ServingUtil
import com.didi.sdk.business.order_serving.traveldetail.TravelDetailFragment
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar
import com.didi.sdk.tools.utils.helper

class SubPassengerInfoPresenter(context: Context) {
    private var view: SubPassengerInfoViewContract? = null
    /**
     * Comes from the strive-success extra and is null if that extra was absent; openOrderDetail
     * reads it only while serialStrived is true.
     */
    private var strivedOrderId: String? = null
    /**
     * True from a strive-success broadcast until a strive-cancel; while set, openOrderDetail opens
     * strivedOrderId instead of the cached current order.
     */
    private var serialStrived = false

    // 1 while a sub order is being served, 0 otherwise
    private var orderState = 0

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            when (action) {
                "action_order_status_changed", "action_carpool_order_notification" -> updateOrderInfo()
                "action_order_cancel_by_passenger" -> if (OrderCache.getInstance().getOrder(OrderCache.getInstance().getCurrentOrderId()) != null) {
                    // Hides only when a current order is still cached; if none is cached, the
                    // strip is left as it is.
                    hideView()
                }
                "action_serial_strive_success" -> {
                    serialStrived = true
                    strivedOrderId = intent.getStringExtra("param_serial_strive_oid")
                    // The strive branch hides the badge and swaps the title but leaves orderState
                    // alone, so the next status broadcast rebinds and overwrites this title.
                    view?.hideImCount()
                    view?.setViewVisible(View.VISIBLE)
                    view?.setSubPsgTitleInfo(context.getString(R.string.coflows_order_serving_grab_order))
                }
                "action_serial_strive_cancel" -> {
                    serialStrived = false
                    view?.setViewVisible(
                        View.GONE
                    )
                }
            }
        }
    }

    private fun registerReceiver() {
        // These actions must match the branches in onReceive; an action listed in only one place
        // is either never delivered or ignored.
        SafeBroadcastRegistrar.registerActions(
            receiver,
            listOf(
                "action_order_status_changed",
                "action_order_cancel_by_passenger",
                "action_carpool_order_notification",
                "action_serial_strive_success",
                "action_serial_strive_cancel"
            )
        )
    }

    private fun hideView() {
        view?.setViewVisible(View.GONE)
    }

    fun attachView(view: SubPassengerInfoViewContract) {
        this.view = view
    }

    fun init() {
        // Binds once before registering, so the strip reflects the cache at once instead of
        // waiting for the first broadcast.
        updateOrderInfo()
        view?.setPresenter(this)
        registerReceiver()
    }

    /**
     * Closes the IM session keyed by the current order's business_id and passenger_id; does
     * nothing when no order is cached.
     */
    fun contactPassenger() {
        val orderInfo: NOrderInfo? = OrderCache.getInstance().getOrder(
            OrderCache.getInstance().getCurrentOrderId()
        )
        if (orderInfo != null) {
            IMService.getInstance()
                .closeSession(orderInfo.business_id, orderInfo.passenger_id)
        }
    }

    private fun updateOrderInfo() {
        var orderInfo: NOrderInfo? = OrderCache.getInstance().getOrder(OrderCache.getInstance().getCurrentOrderId())
        if (orderInfo == null) {
            orderState = 0
            hideView()
        } else {
            orderState = 1
            bindTitle(orderInfo)
        }
    }

    /**
     * For -2 or 1 a fixed suffix is appended to statusTitle; for 4 the title is nickname, count
     * and one of two braced labels. For example, nickname A, count 2 and a current-order category
     * of 3 give "A · 2人 | {已上车}", while 4 or more picks the other label. Any other category leaves
     * the title empty.
     */
    private fun bindTitle(orderInfo: NOrderInfo) {
        var statusTitle = ""
        // -2 and 1: heading to the next passenger, 4: passenger in the car
        when (orderInfo.statusCategory) {
            -2 -> statusTitle =
                orderInfo.statusTitle + "前去接下一单乘客"
            1 -> statusTitle =
                orderInfo.statusTitle + "前去接下一单乘客"
            4 -> {
                statusTitle = if (OrderCache.getInstance().getCurrentOrder().getStatusCategory() < 4
                ) {
                    orderInfo.mPsgNickName + " · " + orderInfo.passengerCount + "人 | {已上车}"
                } else {
                    orderInfo.mPsgNickName + " · " + orderInfo.passengerCount + "人 | {等待送达}"
                }
            }
        }
        view?.setSubPsgTitleInfo(helper.toHtml(statusTitle, AppInfoService.getInstance().getHighlightColor()))
        bindContactButton(orderInfo)
    }

    /**
     * Without IM, a fixed ContactBtnControlInfo(3) is used and no session is touched. Otherwise
     * the order's imControlInfo is used, and either a session is opened and the count refreshed,
     * or the existing session id is handed to the view.
     */
    private fun bindContactButton(orderInfo: NOrderInfo) {
        var controlInfo: IMServiceProvider.ContactBtnControlInfo? = null
        if (!IMService.getInstance().isImAvailable()) {
            controlInfo =
                IMServiceProvider.ContactBtnControlInfo(3)
        } else {
            controlInfo = orderInfo.imControlInfo
            if (ApiProvider.getInstance().shouldShow(orderInfo)) {
                IMService.getInstance()
                    .openSession(orderInfo.business_id, orderInfo.passenger_id)
                view?.refreshImCount()
            } else {
                // A missing or non-numeric session id becomes 0L.
                view?.setIMSessionId(
                    IMService.getInstance()
                        .getSessionId(orderInfo.business_id, orderInfo.passenger_id)?.toLongOrNull() ?: 0L
                )
            }
        }
        view?.bindContactButton(controlInfo)
    }

    /**
     * Acts only while orderState is 1; with no current order the view type is left unchanged.
     */
    fun switchViewType(isNav: Boolean) {
        when (orderState) {
            1 -> view?.setViewType(if (isNav) ViewType.NAV_VIEW else ViewType.NOMAl_VIEW)
        }
    }

    fun onDetach() {
        view?.refreshImCount()
        SafeBroadcastRegistrar.unregister(receiver)
    }

    fun openOrderDetail(activity: Context) {
        var oid = ""
        // After a strive success, oid is the broadcast id and nothing is tracked. Otherwise the
        // current order's id is used and tracked, or the method returns if no order is cached.
        if (serialStrived) {
            oid = strivedOrderId!!
        } else {
            val currentOrder: NOrderInfo =
                OrderCache.getInstance().getOrder(OrderCache.getInstance().getCurrentOrderId())?:return
            oid = currentOrder.mOrderId
            ServingTracker.trackPickNextOrder(oid, currentOrder.getOrderType())
        }
        val bundle = Bundle()
        bundle.putString("params_oid", oid)
        // activity must implement FragmentNavigator, or the cast throws ClassCastException.
        ServingUtil.navigate(
            TravelDetailFragment::class.java,
            bundle, activity as FragmentNavigator
        )
    }


}
