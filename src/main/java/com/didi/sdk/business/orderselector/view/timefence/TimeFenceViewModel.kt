package com.didi.sdk.business.orderselector.view.timefence

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.t

import com.didi.sdk.business.orderselector.OrderSelectorCallbacks
import com.didi.sdk.business.orderselector.OrderSelectorConstants
import com.didi.sdk.business.orderselector.model.OrderSelectorDisableInfo
import com.didi.sdk.business.orderselector.view.list.instant.DescribedItemBase
import com.didi.sdk.business.orderselector.view.list.instant.InstantOrderCountDownTimer
import com.didi.sdk.tools.utils.CountDownTimerCompat

import java.text.DecimalFormat

class TimeFenceViewModel : ViewModel() {
    private var timer: CountDownTimerCompat? = null

    private val disableInfoData = t<OrderSelectorDisableInfo?>()
    val disableInfo: LiveData<OrderSelectorDisableInfo?> = disableInfoData

    private val tipData = t<String>()
    val tip: LiveData<String> = tipData

    private val countDown = object : DescribedItemBase() {
        private val builder: StringBuilder = StringBuilder()
        private val decimalFormat = DecimalFormat("00")

        override fun onTick(millisUntilFinished: Long) {
            tipData.a(TimeFenceInterceptFragment.formatRemaining(millisUntilFinished, builder, decimalFormat) + desc)
        }

        override fun onFinish() {
            disableInfoData.a(null)
        }
    }

    fun bindFragment(page: TimeFenceInterceptFragment) {
        val arguments = page.arguments ?: return
        val disableInfo =
            arguments.getParcelable<OrderSelectorDisableInfo>("disallowInfo")
                ?: return
        disableInfoData.a(disableInfo)
        if (disableInfo.getOpenState() == OrderSelectorConstants.OpenStatus.CLOSED.code) {
            disableInfo.getHeadInfo()?.also {
                val deltaSeconds = it.getOpenTimePointInSeconds() - OrderSelectorCallbacks.currentTimeSeconds()
                if (deltaSeconds > 0) {
                    startCountDown(deltaSeconds, it.getSubTitleSuffix().orEmpty())
                } else {
                    disableInfoData.a(null)
                }
            }
        } else {
            tipData.a(disableInfo.getHeadInfo()?.getSubTitleSuffix().orEmpty())
        }
    }

    override fun onCleared() {
        cancelTimer()
        super.onCleared()
    }

    private fun startCountDown(seconds: Long, tail: String) {
        cancelTimer()
        countDown.desc = tail
        timer = InstantOrderCountDownTimer(seconds, countDown).also { it.start() }
    }

    private fun cancelTimer() {
        timer?.cancel()
    }
}
