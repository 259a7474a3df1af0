/*
 * Shows a serial order when a broadcast asks for it. onCreate hides the view and registers a
 * receiver for "action_serial_view_show". Each broadcast carrying a "param_serial_broad_order"
 * extra is shown in the view and then reported through visibleController.onConfirm. onDestroy
 * resets the view, reports onDismiss and unregisters the receiver.
 */
package com.didi.sdk.business.order_serving.serving.component.serial

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.didi.sdk.business.broadorder.model.BroadOrder
import com.didi.sdk.business.view.base.IPresenter
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar

class SerialPresenter(context: Context, private val visibleController: SerialOrderCardFactory.ActionListener) :
    IPresenter<SerialView>(context) {

    /**
     * 展示连续接单
     */
    private fun showOrder(order: BroadOrder) {
        mView.showOrder(order)
        visibleController.onConfirm()
    }

    override fun onCreate(args: Bundle?) {
        super.onCreate(args)
        mView.hide()
        SafeBroadcastRegistrar.registerActions(showOrderReceiver, "action_serial_view_show")
    }

    override fun onDestroy() {
        mView.reset()
        visibleController.onDismiss()
        SafeBroadcastRegistrar.unregister(showOrderReceiver)
        super.onDestroy()
    }

    fun reset() {
        visibleController.onDismiss()
    }

    /**
     * Created when the presenter is constructed, so it exists before onCreate registers it.
     */
    private val showOrderReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val param = intent?.getSerializableExtra("param_serial_broad_order")
            // A broadcast without the order extra is ignored and leaves the view unchanged.
            if (param != null) {
                showOrder(param as BroadOrder)
            }
        }
    }
}
