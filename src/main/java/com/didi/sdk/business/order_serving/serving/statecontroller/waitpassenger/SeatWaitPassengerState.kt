/*
 * Seat variant of NormalWaitPassengerState that adds logging around the parent's enter and exit,
 * and on resume only requests begin-charge.
 */
package com.didi.sdk.business.order_serving.serving.statecontroller.waitpassenger

import android.os.Bundle

import com.didi.sdk.business.api.Logger2

class SeatWaitPassengerState : NormalWaitPassengerState() {

    override fun onEnter(data: Bundle?) {
        Logger2.getInstance().info("SeatWaitPassengerState enter")
        super.onEnter(data)
    }

    override fun onExit() {
        Logger2.getInstance().info("SeatWaitPassengerState exit")
        super.onExit()
    }

    /**
     * Does not call super, so the parent's resume logic is replaced by the begin-charge request.
     */
    override fun doResume(data: Bundle?) {
        requestBeginCharge()
    }
}
