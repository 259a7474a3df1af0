/*
 * A card view that listens for pushes while it is attached to a window. When a push names the
 * order now being served, it fetches that order's drunk-wake text and button and shows them.
 * Control runs from PushListener through extractOid and requestInfo to DrunkWakeInfoCallback,
 * which shows or hides the card. Each time the card is shown, HideRunnable is scheduled to hide it
 * five minutes later. Detaching unregisters the push listener and removes the pending hide, and a
 * tap opens the server-supplied URL when one is present.
 */
package com.didi.sdk.business.order_serving.serving.component.drunkwake

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.business.api.callback.ResultCallback
import com.didi.sdk.business.api.serving.OrderServingService
import com.didi.sdk.business.order_serving.ServingTracker
import com.didi.sdk.business.order_serving.serving.component.drunkwake.model.DrunkWakeInfo
import com.didi.sdk.business.order_serving.serving.component.drunkwake.model.DrunkWakeInfoRequest
import com.didi.sdk.business.order_serving.tripend.rating.base.util.OrderIdUtil
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.net.NetClient
import com.didi.sdk.foundation.push.didi.DiPushCenter
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.widgets.KfTextView
import org.json.JSONObject

class DrunkWakeView: FrameLayout, View.OnClickListener {
    /**
     * Order id from the last matching push; it is passed to the tracker when the card is shown and
     * when it is clicked.
     */
    private var oid: String? = null
    /**
     * Data from the last successful fetch, read by onClick for the button URL.
     */
    private var drunkInfo: DrunkWakeInfo.Data? = null
    private var pendingRequest: Any? = null
    private val hideRunnable: Runnable = HideRunnable(this)
    /**
     * Listener and runnable instances are created once per view, so detach removes the same push
     * callback that attach added and the same hide task that showInfo posted.
     */
    private val pushListener: ResultCallback = PushListener(this)
    private val infoCallback = DrunkWakeInfoCallback(this)

    /**
     * Every constructor inflates the card layout into this frame and makes the whole card the
     * click target, so a tap anywhere reaches onClick.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.form_drunk_wake_view, this, true)
        setOnClickListener(this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.form_drunk_wake_view, this, true)
        setOnClickListener(this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.form_drunk_wake_view, this, true)
        setOnClickListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DiPushCenter.addResultCallback(pushListener)
    }

    override fun onDetachedFromWindow() {
        DiPushCenter.removeResultCallback(pushListener)
        // Drops the scheduled hide; a reply that comes after detach is ignored in onSuccess.
        pendingRequest?.let { NetClient.getInstance().cancel(it) }
        removeCallbacks(hideRunnable)
        super.onDetachedFromWindow()
    }

    fun requestInfo(oid: String) {
        pendingRequest = DrunkWakeInfoRequest.requestDrunkWakeInfo(oid, infoCallback)
    }

    // Returns the pushed order id only when it matches the order currently being served
    fun extractOid(content: String?): String? {
        if (content == null) {
            return null
        }
        // Content that is not valid JSON is caught below and also yields null.
        try {
            val json = JSONObject(content)
            // The oid is checked against the order cache when the push arrives, so a push for
            // another order or one with no oid yields null.
            val currentOid = OrderServingService.getInstance().orderCache.orderId
            val targetOid = json.optString("oid")
            return if (!OrderIdUtil.isEmpty(targetOid) && targetOid == currentOid) {
                targetOid
            } else {
                null
            }
        } catch (e: Exception) {
        }
        return null
    }

    fun showInfo(data: DrunkWakeInfo.Data) {
        FragmentHelper.bindText(findViewById(R.id.drunk_wake_tv) as KfTextView, data.contentDesc)
        FragmentHelper.bindText(findViewById(R.id.drunk_wake_btn) as KfTextView, data.btnContent)
        // Clearing the earlier hide first means a repeated push restarts the timer, so an older
        // timer cannot hide newer content.
        removeCallbacks(hideRunnable)
        // 5 * 60 * 1000 = 300000 ms, which is five minutes.
        postDelayed(hideRunnable, 5 * 60 * 1000L)

        ServingTracker.trackDrunkCardShown(oid)
    }

    override fun onClick(v: View?) {
        // Taps do nothing and are not tracked until data with a non-empty button URL has arrived.
        if (!OrderIdUtil.isEmpty(drunkInfo?.btnUrl)) {
            drunkInfo?.btnUrl?.let { WebNavigator.getInstance().open(context, it) }
            ServingTracker.trackDrunkCardClick(oid)
        }
    }

    companion object {}

    private class PushListener(private val view: DrunkWakeView) : ResultCallback {

        override fun onMessage(content: String) {
            // Each push that reaches this callback is parsed, but only one for the current order
            // starts a fetch.
            val oid = view.extractOid(content)
            if (oid != null) {
                // The oid is stored before the request, so the tracking calls in showInfo and
                // onClick see this order.
                view.oid = oid
                view.requestInfo(oid)
            }
        }

        override fun priority(): Int {
            return 2089
        }
    }

    private class HideRunnable(private val view: DrunkWakeView) : Runnable {
        override fun run() {
            view.visibility = View.GONE
        }
    }

    private class DrunkWakeInfoCallback(private val view: DrunkWakeView) : NetCallback<DrunkWakeInfo> {
        override fun onSuccess(s: String?, info: DrunkWakeInfo?) {
            if (!view.isAttachedToWindow) {
                return
            }
            // A response without a data block hides the card, just as a failure does.
            val drunkInfo = info?.data
            if (drunkInfo != null) {
                view.visibility = View.VISIBLE
                view.drunkInfo = drunkInfo
                view.showInfo(drunkInfo)
            } else {
                view.visibility = View.GONE
            }
            Logger2.getInstance().log("DrunkWakeView->requestDrunkWakeInfo onReceiveResponse")
        }

        override fun onFailure(s: String?, err: BaseNetResponse?) {
            view.visibility = View.GONE
            Logger2.getInstance().log("DrunkWakeView->requestDrunkWakeInfo onReceiveError")
        }
    }
}
