/*
 * Counts down duration seconds in one-second ticks; restart cancels, then starts again.
 */
package com.didi.sdk.business.orderselector.view.list.instant

import com.didi.sdk.tools.utils.CountDownTimerCompat

class InstantOrderCountDownTimer(duration: Long, callback: DescribedItemBase) :
    CountDownTimerCompat(duration * 1000, 1000, callback) {

    fun restart() {
        cancel()
        start()
    }
}
