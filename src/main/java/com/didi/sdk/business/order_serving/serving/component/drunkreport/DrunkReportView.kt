/*
 * Shows a question fetched for the current order while its statusCategory is 2, with up to two
 * answer buttons. After an answer is submitted, it shows the server's result and hides itself
 * after a delay. Attaching to a window registers a broadcast observer and starts the fetch. An
 * order status change triggers a new fetch, and a drunk_report_succeed broadcast hides the view.
 * The view implements both manager callbacks, so fetch and submit results come back here. Each
 * button's tag holds the answer type sent on submit.
 */
package com.didi.sdk.business.order_serving.serving.component.drunkreport

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.order_serving.ServingTracker
import com.didi.sdk.business.order_serving.serving.component.drunkreport.model.DrunkReportInfo
import com.didi.sdk.business.order_serving.serving.component.drunkreport.model.DrunkReportResult
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import com.didi.sdk.util.DelayedTaskUtils

class DrunkReportView : FrameLayout, View.OnClickListener, DrunkReportManager.ResultCallback, DrunkReportManager.InfoCallback {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.business_serving_order_drunk_report_component, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.business_serving_order_drunk_report_component, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.business_serving_order_drunk_report_component, this, true)
    }

    /**
     * A single receiver instance is used, so the unregister calls in hide and onDetachedFromWindow
     * target the same registration made on attach.
     */
    private val observer = BusinessObserver()
    /**
     * Set only when a fetch starts; submit and tracking read it later.
     */
    private var orderId: String? = null
    /**
     * questionId and questionText come from the last accepted fetch. Until one arrives,
     * submitAnswer fails at once because questionId is null.
     */
    private var questionId: String? = null
    private var questionText: String? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SafeBroadcastRegistrar.registerActions(observer, "action_order_status_changed", "com.didi.sdk.business.api.action.drunk_report_succeed")
        // Listeners are set here on attach and cleared on detach.
        findViewById<KfTextView>(R.id.btnLeft)!!.setOnClickListener(this)
        findViewById<KfTextView>(R.id.btnRight)!!.setOnClickListener(this)
        requestReportStatus()
    }

    override fun onDetachedFromWindow() {
        // This runs even if hide has already unregistered the observer.
        SafeBroadcastRegistrar.unregister(observer)
        findViewById<KfTextView>(R.id.btnLeft)!!.setOnClickListener(null)
        findViewById<KfTextView>(R.id.btnRight)!!.setOnClickListener(null)
        super.onDetachedFromWindow()
    }

    override fun onClick(v: View?) {
        // A button with no String tag is ignored. That covers buttons not yet filled by
        // onInfoSucceed and buttons already clicked.
        val type = v?.tag as? String ?: return

        // Clearing the tags makes further clicks return early, so the answer is submitted once
        findViewById<KfTextView>(R.id.btnLeft)!!.tag = null
        findViewById<KfTextView>(R.id.btnRight)!!.tag = null

        val txt = resources.getString(R.string.business_service_bottombar_drunk_report_loading)
        // The loading dialog is closed in both onSubmitSucceed and onSubmitFailed.
        DialogManager.getInstance().showLoadingDialog(context as Activity, txt, true, null)

        DrunkReportManager.submitAnswer(orderId, questionId, type, this)
        // Tracking records the button's visible text, while the submit call uses the tag type.
        ServingTracker.trackSecurityInquiryAnswer(orderId, questionText, (v as? TextView)?.text.toString())
    }

    override fun onSubmitSucceed(data: DrunkReportResult.Data) {
        DialogManager.getInstance().dismissLoadingDialog(context as Activity)
        // The dialog is closed before this check, so it goes away even if the view was hidden or
        // detached during the request.
        if (!isShowing()) {
            return
        }

        findViewById<RelativeLayout>(R.id.questionLayout)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.resultLayout)!!.visibility = View.VISIBLE

        findViewById<NetImageView>(R.id.drunkreport_result_img)!!.loadImage(data.iconUrl, R.drawable.business_serving_order_drunkenreport_result)
        findViewById<KfTextView>(R.id.resultView)!!.text = data.content
        // Example: a showDurationInSecond of 3 hides the view after 3000 ms. A null value gives a
        // delay of 0.
        DelayedTaskUtils.postDelayed(Runnable { hide() }, (data.showDurationInSecond ?: 0) * 1000L)
    }

    override fun onSubmitFailed() {
        DialogManager.getInstance().dismissLoadingDialog(context as Activity)
        if (!isShowing()) {
            return
        }
        ToastManager.getInstance().showToast(R.string.business_service_bottombar_drunk_report_failed)
    }

    /**
     * statusCategory 2 starts a fetch, a value above 2 or no current order hides the view, and a
     * value below 2 leaves the view unchanged.
     */
    private fun requestReportStatus() {
        val order = OrderCache2.getCurrentOrder()
        if (order != null) {
            if (2 == order.statusCategory) {
                orderId = order.mOrderId
                DrunkReportManager.fetchReportInfo(order.mOrderId, this)
            } else if (order.statusCategory > 2) {
                hide()
            }
            return
        }

        hide()
    }

    override fun onInfoSucceed(data: DrunkReportInfo.Data) {
        // A response is dropped if it arrives after detach or after the order has left status 2.
        if (!this.isAttachedToWindow) {
            return
        }
        val order = OrderCache2.getCurrentOrder()
        if (order == null || order.statusCategory != 2) {
            return
        }
        questionId = data.questionId
        questionText = data.question

        findViewById<KfTextView>(R.id.questionView)!!.text = data.question

        val buttons = data.buttonsOrDefault()

        // runCatching turns an index past the end of the list into null. For example, a one-button
        // list fills btnLeft and hides btnRight.
        var button = runCatching { buttons[0] }.getOrNull()
        if (button != null) {
            findViewById<KfTextView>(R.id.btnLeft)!!.text = button.text
            findViewById<KfTextView>(R.id.btnLeft)!!.tag = button.type
        } else {
            findViewById<KfTextView>(R.id.btnLeft)!!.visibility = View.GONE
        }

        button = runCatching { buttons[1] }.getOrNull()
        if (button != null) {
            findViewById<KfTextView>(R.id.btnRight)!!.text = button.text
            findViewById<KfTextView>(R.id.btnRight)!!.tag = button.type
        } else {
            findViewById<KfTextView>(R.id.btnRight)!!.visibility = View.GONE
        }

        // The view becomes visible only here, and hide and isShowing both depend on this.
        visibility = View.VISIBLE
        ServingTracker.trackSecurityInquiryShown(orderId, data.question)
    }

    override fun onInfoFailed() {
        hide()
    }

    private fun hide() {
        // Calling hide on a view that is already hidden or detached changes nothing.
        if (isShowing()) {
            visibility = View.GONE
            SafeBroadcastRegistrar.unregister(observer)
        }
    }

    private fun isShowing(): Boolean {
        return isAttachedToWindow && visibility == View.VISIBLE
    }

    /**
     * As an inner class, the observer can call requestReportStatus and hide on its view.
     */
    inner class BusinessObserver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "action_order_status_changed" -> requestReportStatus()
                "com.didi.sdk.business.api.action.drunk_report_succeed" -> hide()
            }
        }
    }

}
