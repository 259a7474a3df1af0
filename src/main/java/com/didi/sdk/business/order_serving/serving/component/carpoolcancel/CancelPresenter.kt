/*
 * Presenter for the carpool cancel message. While alive it listens for a broadcast carrying a
 * PassengerCancelOrderMsg, passes that message to the view and reports onConfirm to the callback.
 * Dismissal and destruction report onCancel instead. The receiver is registered in onCreate and
 * removed in onDestroy.
 */
package com.didi.sdk.business.order_serving.serving.component.carpoolcancel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.didi.sdk.business.api.serving.CancelProcessor.PassengerCancelOrderMsg
import com.didi.sdk.business.view.base.IPresenter
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar

class CancelPresenter(
    context: Context,
    private val visibleController: CarpoolCancelComponent.Callback
): IPresenter<CancelView>(context) {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // A null intent, an intent with no such extra, or an extra of another type is ignored.
            val cancelMsg = intent?.getSerializableExtra("params_data")
            if (cancelMsg is PassengerCancelOrderMsg) {
                onPassengerCancel(cancelMsg)
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        SafeBroadcastRegistrar.registerActions(
            receiver, "action_order_cancel_by_passenger"
        )
    }

    /**
     * The countdown is stopped first so its onFinish cannot call dismiss after teardown; onCancel
     * is reported here even if dismiss already reported it.
     */
    override fun onDestroy() {
        mView?.stopCountdown()
        visibleController.onCancel()
        SafeBroadcastRegistrar.unregister(receiver)
        super.onDestroy()
    }

    fun dismiss() {
        visibleController.onCancel()
    }

    private fun onPassengerCancel(cancelMsg: PassengerCancelOrderMsg) {
        mView?.showCancelMsg(cancelMsg)
        visibleController.onConfirm()
    }
}
