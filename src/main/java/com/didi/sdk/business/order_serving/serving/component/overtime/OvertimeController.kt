/*
 * Polls one order's bar info on the main-thread handler and hands each response that carries bar
 * info to onResponse. start uses the started flag under a lock, so repeated calls cannot start a
 * second polling chain. Each successful poll schedules the next one after the server's
 * nextInterval, and each failure retries after two minutes. A success with no bar info schedules
 * nothing, so polling ends there. stop cancels the last issued request, drops queued polls and
 * clears the flag, so a later start begins a new chain.
 */
package com.didi.sdk.business.order_serving.serving.component.overtime

import android.os.Handler
import android.os.Looper

import com.didi.sdk.business.order_serving.serving.net.BarInfoRequest
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.net.NetClient

internal class OvertimeController(
    private val onResponse: (data: OvertimeInfo) -> Unit
) {

    /**
     * Holds the handle returned by the last queryBarInfo call; stop uses it only to cancel through
     * NetClient.
     */
    private var request: Any? = null
    private var started: Boolean = false
    private val handler = Handler(Looper.getMainLooper())

    fun start(orderId: String?) {
        if (orderId == null) {
            return
        }
        synchronized(this) {
            if (started) return
            started = true
            requestInfo(orderId)
        }
    }

    fun stop() {
        request?.let {
            NetClient.instance().cancel(it)
        }
        synchronized(this) {
            handler.removeCallbacksAndMessages(null)
            started = false
        }
    }

    private fun requestInfo(orderId: String) {
        // This is checked again on every scheduled poll, so a chain reached after stop has cleared
        // the flag issues no request.
        if (!started) return
        request = BarInfoRequest.queryBarInfo(orderId, object : NetCallback<OvertimeInfo> {
            override fun onSuccess(channel: String?, data: OvertimeInfo) {
                if (data.data?.barInfo != null) {
                    val barInfo = data.data?.barInfo
                    // For nextInterval 5 the next poll is posted 5*60*1000 = 300000 ms later, and
                    // for 0 or less it is posted 120000 ms later.
                    val nextInterval = if (data.data != null && barInfo != null) barInfo.nextInterval else 0
                    // nextInterval is in minutes; poll again after 2 minutes when it is not positive
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            requestInfo(orderId)
                        }
                    }, ((if (nextInterval <= 0) 2 else nextInterval) * 60).toLong() * 1000)
                    // The listener runs only after the next poll is already queued.
                    onResponse(data)
                }
            }

            override fun onFailure(channel: String?, e: BaseNetResponse) {
                // retry after 2 minutes
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        requestInfo(orderId)
                    }
                }, (1 * 2 * 60 * 1000).toLong())
            }
        })
    }

}
