package com.didi.sdk.business.orderselector.view.list.widgets

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.didi.sdk.business.orderselector.R

/**
 * The list's auto-refresh line: "refreshing…" while loading, else the seconds left before the next
 * automatic refresh followed by the server's description. The double count down shows minutes and
 * seconds (long intervals).
 */
class AutoRefreshCountDownView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var timer: CountDownTimer? = null

    init {
        gravity = Gravity.CENTER
    }

    fun showLoading() {
        cancelTimer()
        text = context.getString(R.string.oc_auto_refresh_loading)
    }

    /** Counts [durationSeconds] down, one second a tick. */
    fun showCountDown(durationSeconds: Long, desc: String?) {
        start(durationSeconds, desc, false)
    }

    /** Like showCountDown, the time as minutes and seconds. */
    fun showDoubleCountDown(durationSeconds: Long, desc: String?) {
        start(durationSeconds, desc, true)
    }

    fun reset() {
        cancelTimer()
        text = ""
    }

    private fun start(durationSeconds: Long, desc: String?, minutes: Boolean) {
        cancelTimer()
        show(durationSeconds, desc, minutes)
        if (durationSeconds <= 0) {
            return
        }
        timer = object : CountDownTimer(durationSeconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                show((millisUntilFinished + 999) / 1000, desc, minutes)
            }

            override fun onFinish() {
                show(0, desc, minutes)
            }
        }.start()
    }

    private fun show(seconds: Long, desc: String?, minutes: Boolean) {
        val time = if (minutes) String.format("%02d:%02d", seconds / 60, seconds % 60) else "${seconds}s"
        text = time + (desc ?: "")
    }

    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    override fun onDetachedFromWindow() {
        cancelTimer()
        super.onDetachedFromWindow()
    }
}
