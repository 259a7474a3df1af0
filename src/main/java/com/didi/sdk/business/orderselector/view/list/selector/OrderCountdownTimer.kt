/*
 * Wraps CountDownTimerCompat, passing totalTime times 1000 with a fixed 1000, and adds restart,
 * which cancels and then starts again.
 */
package com.didi.sdk.business.orderselector.view.list.selector

import com.didi.sdk.tools.utils.CountDownTimerCompat

class OrderCountdownTimer(totalTime: Long, callback: TimerCallback?) :
    CountDownTimerCompat(totalTime * 1000, 1000, callback) {

    fun restart() {
        cancel();
        start();
    }

}
