/*
 * Drives the time-fence intercept page from the disable info stored in its fragment arguments.
 * bindFragment publishes that info. When the state is closed, it runs a countdown to the opening
 * time, and each tick writes the remaining time plus a suffix into tip. When the countdown
 * finishes, or the opening time has already passed, disableInfo is cleared to null. In other
 * states tip gets the suffix alone. The timer is cancelled when the ViewModel is cleared.
 */
package com.didi.sdk.business.orderselector.view.timefence

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

import com.didi.sdk.business.orderselector.OrderSelectorCallbacks
import com.didi.sdk.business.orderselector.OrderSelectorConstants
import com.didi.sdk.business.orderselector.model.OrderSelectorDisableInfo
import com.didi.sdk.business.orderselector.view.list.instant.DescribedItemBase
import com.didi.sdk.business.orderselector.view.list.instant.InstantOrderCountDownTimer
import com.didi.sdk.tools.utils.CountDownTimerCompat

import java.text.DecimalFormat

class TimeFenceViewModel : ViewModel() {
    private var timer: CountDownTimerCompat? = null

    private val disableInfoData = MutableLiveData<OrderSelectorDisableInfo?>()
    val disableInfo: LiveData<OrderSelectorDisableInfo?> = disableInfoData

    private val tipData = MutableLiveData<String>()
    val tip: LiveData<String> = tipData

    /**
     * Shared tick handler: its desc is reset before each countdown, and the builder and formatter
     * are reused across ticks.
     */
    private val countDown = object : DescribedItemBase() {
        private val builder: StringBuilder = StringBuilder()
        private val decimalFormat = DecimalFormat("00")

        override fun onTick(millisUntilFinished: Long) {
            tipData.setValue(TimeFenceInterceptFragment.formatDuration(millisUntilFinished, builder, decimalFormat) + desc)
        }

        override fun onFinish() {
            disableInfoData.setValue(null)
        }
    }

    fun bindFragment(page: TimeFenceInterceptFragment) {
        val arguments = page.arguments ?: return
        val disableInfo =
            arguments.getParcelable<OrderSelectorDisableInfo>("disallowInfo")
                ?: return
        disableInfoData.setValue(disableInfo)
        if (disableInfo.openState == OrderSelectorConstants.OpenStatus.CLOSED.code) {
            disableInfo.headInfo?.also {
                // Seconds left until opening. For example, an open point of 1000 with now at 940
                // gives 60 for the countdown; 0 or less means it is already open.
                val deltaSeconds = it.openTimePointInSeconds - OrderSelectorCallbacks.currentTimeSeconds()
                if (deltaSeconds > 0) {
                    startCountDown(deltaSeconds, it.subTitleSuffix.orEmpty())
                } else {
                    disableInfoData.setValue(null)
                }
            }
        } else {
            tipData.setValue(disableInfo.headInfo?.subTitleSuffix.orEmpty())
        }
    }

    override fun onCleared() {
        cancelTimer()
        super.onCleared()
    }

    private fun startCountDown(seconds: Long, tail: String) {
        // Cancels any running countdown first so only the new one updates tip.
        cancelTimer()
        countDown.desc = tail
        timer = InstantOrderCountDownTimer(seconds, countDown).also { it.start() }
    }

    private fun cancelTimer() {
        timer?.cancel()
    }
}
