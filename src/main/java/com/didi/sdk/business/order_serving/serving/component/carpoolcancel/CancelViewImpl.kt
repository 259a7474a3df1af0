/*
 * Inflates and drives the passenger-cancel message panel. showCancelMsg fills the title, the
 * content and the confirm button, then starts a countdown of phoneExpired seconds whose ticks
 * rewrite the button text. A button click and the countdown finishing both call the presenter's
 * dismiss. getView must run before showCancelMsg, and setPresenter before any click or finish,
 * because those fields are lateinit.
 */
package com.didi.sdk.business.order_serving.serving.component.carpoolcancel

import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.sdk.business.api.serving.CancelProcessor.PassengerCancelOrderMsg
import com.didi.sdk.tools.widgets.KfTextView

class CancelViewImpl(
    private val context: Context,
    private val parent: ViewGroup?,
) : View.OnClickListener, CancelView {
    private lateinit var mCancelTitle: KfTextView
    private lateinit var mCancelContent: KfTextView
    private lateinit var mConfirmBtn: KfTextView
    private lateinit var mPresenter: CancelPresenter
    private var countDownTimer: CancelCountDownTimer? = null

    /**
     * Each call inflates a new view and rebinds the fields, so later updates reach only the most
     * recently returned view.
     */
    override fun getView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.carpool_passenger_cancel_order_msg_layout, parent, false)
        mCancelTitle = view.findViewById<KfTextView>(R.id.mCancelTitle)!!
        mCancelContent = view.findViewById<KfTextView>(R.id.mCancelContent)!!
        mConfirmBtn = view.findViewById<KfTextView>(R.id.mConfirmBtn)!!
        return view
    }

    fun setPresenter(presenter: CancelPresenter) {
        mPresenter = presenter
    }

    override fun showCancelMsg(cancelMsg: PassengerCancelOrderMsg) {
        mCancelTitle.text = cancelMsg.subTitle ?: ""
        mCancelContent.text = cancelMsg.content ?: ""
        mConfirmBtn.text = mConfirmBtn.resources.getString(R.string.carpool_order_cancel_msg_dialog_btn_text, cancelMsg.phoneExpired)
        mConfirmBtn.setOnClickListener(this)
        startCountdown(cancelMsg.phoneExpired)
    }

    private fun startCountdown(expire: Int) {
        // Cancelling the old timer first keeps at most one countdown running when a new message
        // arrives.
        countDownTimer?.cancel()
        // Seconds become milliseconds with a one-second tick, so phoneExpired 10 runs for 10,000
        // ms.
        countDownTimer = CancelCountDownTimer(expire * 1000L, 1000L).also { it.start() }
    }

    override fun stopCountdown() {
        countDownTimer?.cancel()
    }

    override fun onClick(v: View?) {
        // Only the confirm button triggers dismissal; clicks from any other view fall through.
        when(v) {
            mConfirmBtn -> mPresenter.dismiss()
        }
    }

    inner class CancelCountDownTimer(
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors the remaining time, so ceil changes nothing and the +1 does
            // the rounding up: 9,400 ms left shows 10.
            val sec = millisUntilFinished / 1000
            mConfirmBtn.text = mConfirmBtn.resources.getString(
                R.string.carpool_order_cancel_msg_dialog_btn_text, Math.ceil(sec.toDouble()).toInt() + 1
            )
        }

        /**
         * Reaching zero dismisses just as a confirm click would, which reports onCancel through
         * the presenter.
         */
        override fun onFinish() {
            mPresenter.dismiss()
        }
    }
}
