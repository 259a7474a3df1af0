package com.didi.sdk.business.register_guide

import com.didi.sdk.tools.utils.CountDownTimerCompat

/** What a register guide countdown does on each tick and at the end; type is the refresh kind it counts for. */
abstract class Countdown : CountDownTimerCompat.TimerCallback {
    var type: Int = 0
}

/** Counts down the given seconds, ticking every second. */
class CountdownTimer(seconds: Long, callback: Countdown) : CountDownTimerCompat(seconds * 1000, 1000, callback)
