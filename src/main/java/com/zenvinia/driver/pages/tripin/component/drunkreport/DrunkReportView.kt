/*
 * Shows a question card with up to two answer buttons while the current order is in status 2,
 * submits the chosen answer, then shows the result for a server-given time. Attaching registers a
 * local receiver for order-status and report-succeeded broadcasts and runs refreshOrderStatus,
 * which either queries the question or hides the card. The query callback checks the order again
 * before filling the views. A button tap sends its tag as the answer type. The submit callbacks
 * swap in the result or show a toast only while the card is still attached and visible.
 */
package com.zenvinia.driver.pages.tripin.component.drunkreport

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.didi.sdk.tools.widgets.NetImageView
import com.didi.sdk.tools.widgets.toast.ToastUtil
import com.didi.sdk.util.HandlerUtil
import com.zenvinia.driver.R
import com.zenvinia.driver.pages.orderflow.OrderFlowManager
import com.zenvinia.driver.pages.tripin.component.drunkreport.model.DrunkReportInfo
import com.zenvinia.driver.pages.tripin.component.drunkreport.model.DrunkReportResult
import com.zenvinia.driver.util.TrackUtil
import com.zenvinia.driver.widgets.DialogFactory

class DrunkReportView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, DrunkReportApi.SubmitCallback, DrunkReportApi.QueryCallback {

    private var orderId: String? = null
    private var questionId: String? = null
    private var question: String? = null
    /**
     * Registered on attach, and unregistered either when the card hides or on detach.
     */
    private val businessObserver = BusinessObserver()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_drunk_report, this, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val filter = IntentFilter("action_order_status_changed").apply { addAction("com.zenvinia.driver.action.drunk_report_succeed") }
        LocalBroadcastManager.getInstance(context).registerReceiver(businessObserver, filter)
        findViewById<TextView>(R.id.btnLeft).setOnClickListener(this)
        findViewById<TextView>(R.id.btnRight).setOnClickListener(this)
        refreshOrderStatus()

    }

    override fun onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(businessObserver)
        findViewById<TextView>(R.id.btnLeft).setOnClickListener(null)
        findViewById<TextView>(R.id.btnRight).setOnClickListener(null)
        super.onDetachedFromWindow()
    }

    override fun onClick(v: View?) {
        // The answer type lives in the button's tag, set in onQuerySuccess. A missing or
        // non-String tag ends here, and clearing both tags makes later taps end here too.
        val type = v?.tag as? String ?: return
        findViewById<TextView>(R.id.btnLeft).tag = null
        findViewById<TextView>(R.id.btnRight).tag = null
        // The context must be an Activity, or this cast throws ClassCastException; the same holds
        // in both submit callbacks.
        DialogFactory.showLoadingDialog(context as Activity, context.resources.getString(R.string.drunk_check_submiting),
            true, 6000)
        DrunkReportApi.submit(orderId, questionId, type, this)
        TrackUtil.trackDrunkReportClick(orderId, question, (v as? TextView)?.text.toString())
    }

    override fun onSubmitSuccess(data: DrunkReportResult.Data) {
        DialogFactory.dismissLoadingDialog(context as Activity)
        // The loading dialog is dismissed in every case; the card is changed only if it is still
        // attached and shown.
        if (!isCardVisible()) {
            return
        }
        findViewById<RelativeLayout>(R.id.questionLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.resultLayout).visibility = View.VISIBLE
        findViewById<NetImageView>(R.id.success_img).setImageUrl(data.iconUrl, R.drawable.bg_d5cdef)
        findViewById<TextView>(R.id.resultView).text = data.content
        // The delay comes in seconds, so 3 gives 3000 ms. The runnable is not removed on detach,
        // but hideCard then does nothing because the card is no longer attached.
        HandlerUtil.postDelayed(Runnable {
            hideCard()
        }, data.showDurationInSecond * 1000L)
    }

    override fun onSubmitFail() {
        DialogFactory.dismissLoadingDialog(context as Activity)
        if (!isCardVisible()) {
            return
        }
        // The tags cleared in onClick stay cleared, so the buttons stay inert until another query
        // succeeds.
        ToastUtil.showFailure(R.string.submit_info_fail)
    }


    private fun refreshOrderStatus() {
        val order = OrderFlowManager.getCurrentOrder()
        if (order != null) {
            // Only status 2 queries the question. A higher status or no order hides the card, and
            // a status below 2 leaves it as it is.
            if (order.mStatus == 2) {
                this.orderId = order.mOrderId
                DrunkReportApi.query(order.mOrderId, this)
            } else if (order.mStatus > 2) {
                hideCard()
            }
        } else {
            hideCard()
        }

    }

    override fun onQuerySuccess(data: DrunkReportInfo.Data) {
        if (!isAttachedToWindow) {
            return
        }
        // 查询有一定延迟，返回时需再次确认订单状态
        val order = OrderFlowManager.getCurrentOrder()
        // If the status has changed, the result is dropped and the card keeps its current
        // visibility.
        if (order == null || order.mStatus != 2) {
            return
        }
        this.questionId = data.questionId
        this.question = data.question
        findViewById<TextView>(R.id.questionView).text = data.question
        data.getButtons().let {
            // A button list shorter than two throws an index error, which runCatching turns into
            // null so that button is hidden. Entries past the second are ignored.
            val btn1 = runCatching { it[0] }.getOrNull()
            if (btn1 != null) {
                findViewById<TextView>(R.id.btnLeft).let { view ->
                    view.text = btn1.text
                    view.tag = btn1.type
                }
            } else {
                findViewById<TextView>(R.id.btnLeft).visibility = View.GONE
            }
            val btn2 = runCatching { it[1] }.getOrNull()
            if (btn2 != null) {
                findViewById<TextView>(R.id.btnRight).let { view ->
                    view.text = btn2.text
                    view.tag = btn2.type
                }
            } else {
                findViewById<TextView>(R.id.btnRight).visibility = View.GONE
            }
        }
        visibility = View.VISIBLE
        TrackUtil.trackDrunkReportShow(orderId, data.question)
    }

    override fun onQueryFail() {
        hideCard()
    }

    private fun hideCard() {
        if (isCardVisible()) {
            visibility = View.GONE
            // Once hidden, the receiver is removed, so later status changes no longer refresh the
            // card while it stays attached.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(businessObserver)
        }
    }

    private fun isCardVisible(): Boolean {
        return isAttachedToWindow && visibility == View.VISIBLE
    }

    inner class BusinessObserver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "action_order_status_changed" -> refreshOrderStatus()
                "com.zenvinia.driver.action.drunk_report_succeed" -> hideCard()
            }
        }

    }

    companion object
}
