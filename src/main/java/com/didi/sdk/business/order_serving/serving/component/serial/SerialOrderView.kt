package com.didi.sdk.business.order_serving.serving.component.serial

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.didi.sdk.business.api.TtsPlayer
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.business.broadorder.BroadOrderStriver
import com.didi.sdk.business.broadorder.model.BroadOrder
import com.didi.sdk.business.broadorder.model.BroadOrderRefuseResponse
import com.didi.sdk.business.broadorder.model.BroadOrderResultCancelled
import com.didi.sdk.business.broadorder.model.BroadOrderStriveResult
import com.didi.sdk.business.broadorder.model.TapPointInfo
import com.didi.sdk.business.broadorder.view.BroadOrderViewModel
import com.didi.sdk.business.broadorder.view.view.BroadOrderButton
import com.didi.sdk.business.broadorder.view.view.BroadOrderGrabButton
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar

class SerialOrderView(val context: Context, private val parent: ViewGroup?):
        View.OnClickListener,
        SerialView,
        BroadOrderViewModel.CountDownCallback {

    private lateinit var mPresenter: SerialPresenter
    private lateinit var mSerialCardView: SerialOrderCardView
    private lateinit var mCancelContent: BroadOrderButton
    private lateinit var mConfirmBtn: BroadOrderGrabButton
    private var viewModel: BroadOrderViewModel? = null

    private val observerRemovals = ArrayList<() -> Unit>()

    private fun <T> observeResult(data: LiveData<T>, observer: Observer<in T>) {
        data.observe(context as LifecycleOwner, observer)
        observerRemovals.add { data.removeObserver(observer) }
    }

    private fun removeObservers() {
        observerRemovals.forEach { it() }
        observerRemovals.clear()
    }

    override fun getView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.serial_order_view, parent, false)
        mSerialCardView = view.findViewById<SerialOrderCardView>(R.id.serial_card)!!
        mCancelContent = view.findViewById<BroadOrderButton>(R.id.btn_refuse)!!
        mConfirmBtn = view.findViewById<BroadOrderGrabButton>(R.id.btn_continue)!!
        return view
    }

    override fun reset() {
        // The presenter's onDestroy: the observers on the activity-scoped view model go with it.
        removeObservers()
    }

    override fun setPresenter(presenter: SerialPresenter) {
        this.mPresenter = presenter

    }

    override fun showOrder(broadOrder: BroadOrder) {
        mSerialCardView.bindOrder(broadOrder)
        mSerialCardView.setBroadOrderViewModel(viewModel)

        mCancelContent.setState(6)
        mCancelContent.setText("无责拒单")
        mConfirmBtn.setState(3)
        mConfirmBtn.setOrderId(broadOrder.mOid)

        // These listeners replace any set for an earlier order, so onClick is not what handles
        // taps on mConfirmBtn here.
        mCancelContent.setOnClickListener { viewModel!!.startRefuseOrder() }
        mConfirmBtn.setOnClickListener { submitCheat(mConfirmBtn.cheatModel) }

        viewModel!!.setCountDownCallback(this)
    }

    private fun submitCheat(info: TapPointInfo) {
        viewModel!!.startGrabOrder(info)
    }

    override fun onClick(view: View?) {
        when (view) {
            mConfirmBtn -> mPresenter.reset()
        }

    }

    override fun onCountDownTick(timerCount: Long, grabText: String) {
        this.setCountdownText(timerCount.toInt(), grabText)
    }

    /**
     * Under a minute, only seconds are shown. Otherwise the value is split into minutes and
     * seconds, so 125 becomes 2 and 5.
     */
    private fun setCountdownText(second: Int, orderDate: String) {
        var countdownText = ""
        if (second < 60) {
            val text = context.getString(R.string.bdorder_sec_hint_with_validity_319_nano, second)
            if (text != null) {
                countdownText = text
            }
        } else {
            val minute = second / 60
            val secondNew = second % 60
            val text = context.getString(R.string.bdorder_min_and_sec_hint_with_cancel_319_nano, minute, secondNew)
            if (text != null) {
                countdownText = text
            }
        }
        mConfirmBtn.setText("接单($countdownText)")
    }

    /**
     * Expiry submits the same way a confirm tap does, using the button's current tap-point model.
     */
    override fun onCountDownFinish() {
        submitCheat(mConfirmBtn.cheatModel)
    }

    // Obtains the view model from the host activity and observes its results.
    override fun hide() {
        // If the context is not a FragmentActivity, this returns early and viewModel stays null,
        // so every later viewModel!! call throws. showOrder therefore needs hide() to have run
        // first.
        val activity = context as? FragmentActivity ?: return
        // This gets the activity-scoped instance, so other users of the same activity share it.
        // Observers added by an earlier call are removed first; reset() removes them at destroy.
        viewModel = ViewModelProviders.of(activity).get(BroadOrderViewModel::class.java)
        viewModel!!.init(BroadOrderStriver())
        removeObservers()

        // The safe cast above means context is a FragmentActivity, which is a LifecycleOwner, so
        // this cast cannot fail.
        observeResult(viewModel!!.striveSucceedResult, Observer<BroadOrderStriveResult?> { striveResult ->
            if (striveResult != null) {
                // Falls back to the local success phrase when the result carries no TTS text.
                var content: String? = striveResult.tts
                if (content == null) {
                    content = context.getString(R.string.serial_strive_suc_tts)
                }
                reportStriveSuccess(content, striveResult.orderID)
            }
        })

        observeResult(viewModel!!.striveFailedResult, Observer<BroadOrderStriveResult?> { response ->
            if (response != null) {
                reportStriveError(response.errmsg)
            }
        })

        observeResult(viewModel!!.lateMissResult, Observer<BroadOrderStriveResult?> { response ->
            if (response != null) {
                reportStriveTimeout(response.errmsg)
            }
        })

        observeResult(viewModel!!.striveResult, Observer<BroadOrderStriveResult?> { response ->
            if (response != null) {
                reportFailure(response.errmsg)
            }
        })

        observeResult(viewModel!!.refuseResult, Observer<BroadOrderRefuseResponse?> { response ->
            if (response != null) {
                val data = response.data
                // Speaks an empty string when the response has no data.
                reportRefuseTts(data?.tts ?: "")
            }
        })

        observeResult(viewModel!!.refuseFailedResult, Observer<BroadOrderRefuseResponse?> { response ->
            if (response != null) {
                reportCancelError(response.errmsg)
            }
        })

        observeResult(viewModel!!.cancelledResult, Observer<BroadOrderResultCancelled?> { result ->
            if (result != null) {
                dismissView()
            }
        })
    }


    /**
     * Unlike the result handlers, this also stops the countdown before cancelling the grab order.
     */
    private fun dismissView() {
        SafeBroadcastRegistrar.sendAction("action_serial_view_hide")
        viewModel!!.stopCountDown()
        viewModel!!.cancelBroadGrabOrder()
    }

    private fun reportStriveSuccess(tts: String, oid: String) {
        TtsPlayer.getInstance().speak(tts, 3)
        // The hide broadcast goes out before the success broadcast, which carries the order id
        // under "param_serial_strive_oid".
        SafeBroadcastRegistrar.sendAction("action_serial_view_hide")
        SafeBroadcastRegistrar.sendAction("action_serial_strive_success", { putExtra("param_serial_strive_oid", oid) })
        viewModel!!.cancelBroadGrabOrder()
    }

    private fun reportStriveError(message: String?) {
        ToastManager.getInstance().show(message ?: "")
        SafeBroadcastRegistrar.sendAction("action_serial_view_hide")
        viewModel!!.cancelBroadGrabOrder()
    }

    private fun reportStriveTimeout(message: String?) {
        ToastManager.getInstance().show(message ?: "")
        SafeBroadcastRegistrar.sendAction("action_serial_view_hide")
        viewModel!!.cancelBroadGrabOrder()
    }

    private fun reportFailure(message: String?) {
        ToastManager.getInstance().show(message ?: "")
        SafeBroadcastRegistrar.sendAction("action_serial_view_hide")
        viewModel!!.cancelBroadGrabOrder()
    }

    private fun reportRefuseTts(tts: String) {
        TtsPlayer.getInstance().speak(tts, 3)
        SafeBroadcastRegistrar.sendAction("action_serial_view_hide")
        viewModel!!.cancelBroadGrabOrder()
    }

    /**
     * Unlike the other handlers, this only shows a toast. The view stays shown and the grab order
     * is not cancelled.
     */
    private fun reportCancelError(message: String?) {
        ToastManager.getInstance().show(message ?: "")
    }
}
