/*
 * Waits on an appointment order before the state machine moves on: entering with a current order
 * cached posts one delayed task, and when it fires it calls processNext with no data. The delay
 * comes from handleCountdown in seconds and is scaled to milliseconds for DelayedTaskUtils. onExit
 * removes the same runnable, so a timer still pending after leaving cannot advance the flow.
 */
package com.didi.sdk.business.order_serving.serving.statecontroller.getpassenger

import android.os.Bundle

import com.didi.sdk.business.api.AppConfig
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache
import com.didi.sdk.business.order_serving.serving.statecontroller.BaseServingState
import com.didi.sdk.tools.utils.TimeUtilsKt
import com.didi.sdk.util.DelayedTaskUtils

class GetAppointmentPassengerState : BaseServingState() {
    companion object {
        /**
         * 86,400 seconds, since the countdown math is done in seconds.
         */
        private const val ONE_DAY = (24 * 60 * 60).toLong()
    }

    // 为1时按预约出发时间计算倒计时，否则倒计时为0
    private var countdownMode = 0

    /**
     * 预约单倒计时处理
     * @return 距出发前一天的秒数，不小于0
     */
    private fun handleCountdown(nOrderInfo: NOrderInfo): Long {
        var countdown = 0L
        // With mode 0 the countdown stays 0, so the timeout is posted with no delay.
        when (countdownMode) {
            0 -> {
            }
            1 -> {
                val startTime = nOrderInfo.mStartTime
                // Seconds left until one day before the start time: for example, a start 90,000 s
                // ahead with a zero server value gives 90,000 − 86,400 = 3,600 s, which becomes a
                // 3,600,000 ms timer.
                countdown = startTime - (TimeUtilsKt.helper.currentTimeSeconds()
                        + AppConfig.getInstance().getServerTime().getDValue() / 1000) - ONE_DAY

                // Once the start is less than a day away the result is negative, so it is clamped
                // and the state advances at once.
                if (countdown < 0) {
                    countdown = 0
                }
            }
        }
        return countdown
    }

    /**
     * Kept as one instance so onExit can remove exactly the task that onEnter posted.
     */
    private val timeoutRunnable = Runnable {
        processNext(null, "GetAppointmentPassengerState")
    }

    override fun getStateCode(): Int {
        return -2
    }

    override fun onEnter(data: Bundle?) {

        Logger2.getInstance().info("GetAppointmentPassengerState enter")
        val nOrderInfo = OrderCache.getInstance().getCurrentOrder()
        // With no cached order, neither super.onEnter nor the timer runs, so this state never
        // advances on its own.
        if (nOrderInfo != null) {
            super.onEnter(data)
            // 倒计时为秒，定时器为毫秒
            scheduleTimeout(handleCountdown(nOrderInfo) * 1000)
        }
    }

    override fun onExit() {
        super.onExit()
        // Runs after super.onExit; removing an already-fired or never-posted runnable has no
        // effect here.
        DelayedTaskUtils.removeCallbacks(timeoutRunnable)
        Logger2.getInstance().info("GetAppointmentPassengerState exit")
    }

    private fun scheduleTimeout(timeout: Long) {
        DelayedTaskUtils.postDelayed(timeoutRunnable, timeout)
    }

    override fun onAction(data: Bundle?) {}
}
