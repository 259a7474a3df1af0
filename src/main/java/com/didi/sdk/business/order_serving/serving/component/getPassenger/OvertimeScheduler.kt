/*
 * Polls bar info for one order on a repeating timer and passes each successful result with award
 * bar info to onResponse. start sends the first request once, with the started flag checked and
 * set under a lock. Each reply schedules the next request on a main-looper Handler: success waits
 * the server's nextInterval in minutes, and failure retries after 120 seconds. stop cancels the
 * stored request handle, drops queued retries and clears started, so any later requestOvertime
 * call returns at once.
 */
package com.didi.sdk.business.order_serving.serving.component.getPassenger

import android.os.Handler
import android.os.Looper
import com.didi.sdk.business.order_serving.serving.component.overtime.OvertimeInfo
import com.didi.sdk.business.order_serving.serving.net.BarInfoRequest
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.net.NetClient

class OvertimeScheduler(private val onResponse: (OvertimeInfo) -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private var requestHandle: Any? = null

    private var started = false

    fun start(orderId: String?) {
        // A null orderId leaves the scheduler idle and started unchanged.
        orderId ?: return

        synchronized(this) {
            if (!started) {
                started = true
                requestOvertime(orderId)
            }
        }
    }

    fun stop() {
        requestHandle?.let { NetClient.getInstance().cancel(it) }

        synchronized(this) {
            handler.removeCallbacksAndMessages(null)
            started = false
        }
    }

    private fun requestOvertime(orderId: String) {
        if (!started) {
            return
        }

        val delay = 120_000L
        requestHandle = BarInfoRequest.queryBarInfo(orderId, object : NetCallback<OvertimeInfo> {
            override fun onSuccess(tag: String?, result: OvertimeInfo) {
                // Without award bar info, neither the next poll nor onResponse happens, so polling
                // ends here.
                val awardBar = result.data?.awardBarInfo ?: return
                var nextIntervalInMinutes = awardBar.nextInterval ?: 0
                if (nextIntervalInMinutes <= 0) {
                    nextIntervalInMinutes = 2
                }

                // Example: nextInterval 3 gives 60*3*1000 = 180000 ms, while null, 0 or negative
                // becomes 2 minutes, which is 120000 ms.
                handler.postDelayed(
                    { requestOvertime(orderId) },
                    60 * nextIntervalInMinutes.toLong() * 1000
                )
                onResponse(result)
            }

            override fun onFailure(tag: String?, response: BaseNetResponse) {
                handler.postDelayed({ requestOvertime(orderId) }, delay)
            }
        })
    }
}
