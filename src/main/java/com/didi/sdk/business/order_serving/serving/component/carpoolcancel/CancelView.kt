/*
 * Contract the cancel presenter drives: show a passenger-cancel message, and stop the running
 * countdown.
 */
package com.didi.sdk.business.order_serving.serving.component.carpoolcancel

import com.didi.sdk.business.api.serving.CancelProcessor.PassengerCancelOrderMsg
import com.didi.sdk.business.view.base.BaseView2

interface CancelView : BaseView2 {
    fun stopCountdown()
    fun showCancelMsg(msg: PassengerCancelOrderMsg)
}
