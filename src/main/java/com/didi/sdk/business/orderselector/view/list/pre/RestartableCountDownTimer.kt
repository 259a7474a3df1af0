/*
 * Counts down time seconds, multiplied into milliseconds, with 1000 ms ticks to the callback;
 * restart cancels any running count and starts again.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import com.didi.sdk.tools.utils.CountDownTimerCompat

internal class RestartableCountDownTimer(time: Long, callback: SelectorDescription): CountDownTimerCompat(time * 1000L, 1000, callback) {

    fun restart() {
        cancel()
        start()
    }

}
