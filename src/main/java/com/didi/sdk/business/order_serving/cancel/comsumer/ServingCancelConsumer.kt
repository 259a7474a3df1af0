/*
 * Cancel logic for orders that are still in the serving cache. A passenger cancel on a cached
 * order runs the subclass hook, sets the order's status to 7 and broadcasts the cancel with its
 * business and passenger ids. Without a cached order, it sends "action_serial_strive_cancel" and
 * shows the message text. A driver cancel branches on cancelType: -1 may take the driver offline
 * and then finishes the cancel, while 0 asks the server for a resend result. Anything left
 * unhandled falls back to the same action broadcast. Subclasses supply the two after-hooks.
 */
package com.didi.sdk.business.order_serving.cancel.comsumer

import android.app.Activity
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.business.api.serving.CancelProcessor
import com.didi.sdk.business.order_serving.cancel.OrderCancelManager
import com.didi.sdk.business.order_serving.cancel.model.DriverCancelModel
import com.didi.sdk.business.order_serving.serving.model.NOrderDispatchResponse
import com.didi.sdk.business.order_serving.serving.net.OrderRequestApi
import com.didi.sdk.business.order_serving.serving.ordercache.OrderServingClient
import com.didi.sdk.business.api.OnlineStateManager
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.view.BaseRawActivity
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar

abstract class ServingCancelConsumer : AbstractCancelConsumer() {

    override fun processPassengerCancel(msg: CancelProcessor.PassengerCancelOrderMsg) {
        // The hook runs before the status is set to 7.
        OrderServingClient.get(msg.oid)?.let { order ->
            afterPassengerCancel(msg)
            OrderServingClient.updateStatus(msg.oid, 7)
            OrderCancelManager.getInstance().broadcastPassengerCancelMsg(msg, order.business_id, order.passenger_id)
        } ?: let {
            SafeBroadcastRegistrar.sendAction("action_serial_strive_cancel")
            ToastManager.getInstance().showText(msg.content)
        }
    }

    abstract fun afterPassengerCancel(msg: CancelProcessor.PassengerCancelOrderMsg)

    override fun processDriverCancel(msg: CancelProcessor.DriverCancelOrderMsg) {
        if (OrderServingClient.get(msg.oid) != null) {
            // set once one of the branches below has handled the message
            var typeFlag = false
            // State "1" sends the driver offline using endOffScene as the source. Otherwise a
            // forbidden message shows a toast and sends the driver offline as forbidden. Neither
            // case stops the cancel handling that follows.
            if (msg.cancelType == -1) {
                msg.let {
                    if ("1" == it.state) {
                        val onlineState = OnlineStateManager.getInstance()
                        onlineState.goOffline(OnlineStateServiceProvider.OnlineStateOption.source(it.endOffScene.toString()))
                    } else if (it.isForbidden) {
                        ToastManager.getInstance().show(R.string.com_DDSdkOrder_forbidden_toast)
                        val onlineState = OnlineStateManager.getInstance()
                        onlineState.goOffline(OnlineStateServiceProvider.OnlineStateOption.forbidden())
                    }
                    // The order is looked up again after the offline steps. If it is gone,
                    // typeFlag stays false and the method ends at the action broadcast. If it is
                    // present, the message counts as handled even when isSuccess is false.
                    OrderServingClient.get(it.oid)?.let { order ->
                        if (it.isSuccess) {
                            afterDriverCancel(msg)
                            OrderServingClient.updateStatus(it.oid, 7)
                            OrderCancelManager.getInstance().broadcastDriverCancel(it.oid, it.travelId, order.business_id, order.passenger_id)
                        }
                        typeFlag = true
                    }
                }
            }
            // Example: cancelType 0 requests a dispatch and returns, while cancelType 5 matches
            // neither branch and reaches the broadcast.
            if (!typeFlag && msg.cancelType == 0) {
                msg.let {
                    requestDispatch(it.oid, it.travelId)
                    typeFlag = true
                }
            }
            if (typeFlag) {
                return
            }
        }

        // Reached when the order is not cached or when no branch handled the message.
        SafeBroadcastRegistrar.sendAction("action_serial_strive_cancel")
    }

    private fun requestDispatch(oid: String, travelId: String) {
        try {
            // The loading display is best effort. A failed cast or lookup is only logged, and the
            // request is still sent.
            val a = BaseRawActivity.getTopActivity() as Activity
            OrderServingClient.showLoading(a)
        } catch (e: Exception) {
            Logger2.getInstance().error(e.toString())
        }

        OrderRequestApi().getResendResult(oid, object : NetCallback<NOrderDispatchResponse> {

            override fun onFailure(tag: String?, response: BaseNetResponse) {
                OrderServingClient.hideLoading()
            }

            override fun onSuccess(tag: String?, response: NOrderDispatchResponse?) {
                OrderServingClient.hideLoading()
                // A null response gives a null errno, which is not 0. So the non-null assertion
                // below is reached only with a response.
                if (response?.errno != 0) {
                    return
                }
                OrderCancelManager.getInstance().handleDriverCancel(DriverCancelModel(response!!, oid, travelId))
            }
        })

    }

    abstract fun afterDriverCancel(msg: CancelProcessor.DriverCancelOrderMsg)

    /**
     * Default priority, kept at 0 by both subclasses.
     */
    override fun priority() = 0

}
