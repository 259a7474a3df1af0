/*
 * Shows a panel for cancelling a booked order and carries out the driver's choice. onViewCreated
 * reads the order id from the arguments and closes the host activity if the id is blank. Otherwise
 * requestCancelJudge fetches the panel data, stores it in cancelData, and bindViews fills the
 * views and routes their clicks to onClick. The second button leads to requestReassign. That call
 * may require a payment first, and after the payment it runs again. Every click path and
 * requestPayment read cancelData, so the judge request must succeed before any of them runs.
 */
package com.didi.sdk.business.order_serving.cancel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.PayService
import com.didi.sdk.business.api.PayServiceProvider
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.business.order_serving.ServingTracker
import com.didi.sdk.business.order_serving.request.CancelJudge
import com.didi.sdk.business.order_serving.cancel.model.DriverCancelModel
import com.didi.sdk.business.order_serving.cancel.model.NBaseCancelBookOrder
import com.didi.sdk.business.order_serving.cancel.model.NCancelBookOrder
import com.didi.sdk.business.order_serving.cancel.model.OrderIdNullException
import com.didi.sdk.business.order_serving.serving.model.NOrderCancelResponse
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.net.NetClient
import com.didi.sdk.tools.utils.AndroidUtil
import com.didi.sdk.tools.utils.ClickThrottle
import com.didi.sdk.tools.utils.StringUtil
import com.didi.sdk.tools.widgets.AutoFitNetImageView
import com.didi.sdk.tools.widgets.KfTextView

/**
 * The fragment is its own click listener, and onClick tells the buttons apart by comparing the
 * clicked view with views looked up by id.
 */
class BookOrderCancelFragment : Fragment(), View.OnClickListener {

    /**
     * Set from the arguments under KEY_OID in onViewCreated; the blank check there is what allows
     * requestCancelJudge to use the non-null assertion.
     */
    private var orderId: String? = null
    /**
     * Assigned only in the judge success callback, and it must be assigned before bindViews,
     * onClick or requestPayment read it.
     */
    private lateinit var cancelData: NCancelBookOrder

    /**
     * Handle returned by CancelJudge for the judge request, kept only so onDestroyView can hand it
     * to NetClient for cancellation.
     */
    private var pendingHttpRequest: Any? = null

    /**
     * Back handling finishes the whole host activity rather than just leaving the fragment, and
     * triggerBackPress calls this same handler directly.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finishActivity()
        }
    }

    /**
     * Inflates with a null parent, so the root view gets no layout params from the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?) =
        LayoutInflater.from(context).inflate(R.layout.sdk_business_book_order_cancel_overlay, null)

    fun triggerBackPress() {
        onBackPressedCallback.handleOnBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any exception here, including the one thrown for a blank id, is logged and finishes the
        // activity; the return skips the judge request.
        try {
            orderId = arguments?.getString(KEY_OID)
            if (StringUtil.isBlankText(orderId)) {
                throw OrderIdNullException(
                    resources.getString(R.string.order_id_can_not_null)
                )
            }
        } catch (e: Exception) {
            Logger2.getInstance().d(e.localizedMessage)
            activity?.finish()
            return
        }

        requestCancelJudge()
    }

    private fun requestCancelJudge() {
        // The progress dialog stays up until one of the two callbacks dismisses it.
        DialogManager.getInstance().showProgressDialog(activity, false)
        pendingHttpRequest = CancelJudge.cancelBookOrderJudge(orderId!!,
            object : NetCallback<NBaseCancelBookOrder> {
                override fun onSuccess(s: String?, data: NBaseCancelBookOrder?) {
                    // A late response after the fragment was removed or detached is dropped before
                    // requireView is used.
                    if (isRemoving || !isAdded) {
                        return
                    }
                    DialogManager.getInstance().dismissProgressDialog(activity)

                    if (data != null && data.data != null) {
                        // The judge body is stored before bindViews and the shown-tracker run,
                        // because both read it.
                        cancelData = data.data ?: return
                        bindViews()
                        ServingTracker.trackPreorderCancelShown(orderId, cancelData.orderType)
                    } else {
                        // -2 marks a response without judge data and -1 marks a request failure;
                        // these numbers go only to the log.
                        logLoadFailure(-2)
                        // The backend's answer without a judge (an order that is not the driver's)
                        // is the panel's message.
                        requireView().findViewById<KfTextView>(R.id.mTvContentBookOrder)!!.text = data?.errmsg
                    }
                }

                override fun onFailure(s: String?, value: BaseNetResponse) {
                    Logger2.getInstance().d("$s,data response = $value")
                    // Dismissed before the lifecycle check, so the dialog closes even when the
                    // fragment is already gone.
                    DialogManager.getInstance().dismissProgressDialog(activity)
                    if (isRemoving || !isAdded) {
                        return
                    }

                    DialogManager.getInstance().dismissProgressDialog(activity)
                    logLoadFailure(-1)
                }

                private fun logLoadFailure(errorType: Int) {
                    Logger2.getInstance().d("fail to load dCancelOrderJudge, errorType = $errorType")
                }
            })
    }

    /**
     * Copies cancelData into the panel; the title, content and tip go through StringUtil.toHtml
     * with the app's highlight colour.
     */
    private fun bindViews() {
        requireView().findViewById<AutoFitNetImageView>(R.id.img_panel_close_icon)!!.apply {
            setImageUrl(cancelData.iconUrl, 0)
        }

        requireView().findViewById<KfTextView>(R.id.mTvTitleBookOrder)!!.apply {
            text = StringUtil.toHtml(cancelData.titleText, AppInfoService.getInstance().getHighlightColor())
        }

        requireView().findViewById<KfTextView>(R.id.mTvContentBookOrder)!!.apply {
            text = StringUtil.toHtml(cancelData.contentText, AppInfoService.getInstance().getHighlightColor())
        }

        // A blank rule text hides the view and gives it no listener, so the rule branch in onClick
        // can only fire when there is rule text.
        if (StringUtil.isBlankText(cancelData.ruleText)) {
            requireView().findViewById<KfTextView>(R.id.mTvRuleBookOrder)!!.visibility = View.GONE
        } else {
            requireView().findViewById<KfTextView>(R.id.mTvRuleBookOrder)!!.apply {
                text = cancelData.ruleText
            }
            requireView().findViewById<KfTextView>(R.id.mTvRuleBookOrder)!!.setOnClickListener(this)
        }

        requireView().findViewById<KfTextView>(R.id.mTvFirstBookOrder)!!.apply {
            text = cancelData.firstTvText
        }.setOnClickListener(this)

        requireView().findViewById<KfTextView>(R.id.mTvSecondBookOrder)!!.apply {
            text = cancelData.secondTvText
        }.setOnClickListener(this)

        // The tip is always made visible; a blank canCancelTip falls back to a string resource.
        requireView().findViewById<KfTextView>(R.id.can_cancel_tip_tv)!!.apply {
            visibility = View.VISIBLE
            if (StringUtil.isBlankText(cancelData.canCancelTip)) {
                text = context.getString(R.string.sdk_business_cancel_sub_title_hint)
            } else {
                text = StringUtil.toHtml(cancelData.canCancelTip, AppInfoService.getInstance().getHighlightColor())
            }
        }
    }

    override fun onDestroyView() {
        // Only the judge request is stored in pendingHttpRequest, so only that request is
        // cancelled here.
        NetClient.getInstance().cancel(pendingHttpRequest)
        super.onDestroyView()
    }

    /**
     * A view matching none of the branches is ignored.
     */
    override fun onClick(v: View?) {
        when (v) {
            requireView().findViewById<KfTextView>(R.id.mTvFirstBookOrder) -> {
                // Refusing closes the activity, then records the refusal with the order type and
                // needPay.
                finishActivity()
                ServingTracker.trackPreorderCancelRefuse(orderId, cancelData.orderType, cancelData.needPay)
            }

            requireView().findViewById<KfTextView>(R.id.mTvSecondBookOrder) -> {
                requestReassign()
                ServingTracker.trackPreorderCancelConfirm(orderId, cancelData.secondTvText, cancelData.orderType, cancelData.needPay)
            }

            requireView().findViewById<KfTextView>(R.id.mTvRuleBookOrder) -> {
                // The rule page opens only for a tap that is not rapid, on a live activity, with a
                // non-blank ruleUrl; the cast requires the host to be a FragmentActivity.
                if (!ClickThrottle.isRapidTap() && !AndroidUtil.isActivityDestroyed(activity)) {
                    if (!StringUtil.isBlankText(cancelData.ruleUrl)) {
                        WebNavigator.getInstance().openUrl(activity as FragmentActivity, cancelData.ruleUrl)
                        ServingTracker.trackTripCancelRule()
                    }
                }
            }
        }
    }

    private fun finishActivity() {
        activity?.finish()
    }

    /**
     * Both callbacks dismiss the dialog first, and then the result code decides the outcome.
     */
    private fun requestReassign() {
        OrderCancelManager.getInstance()
            .cancelOrder(orderId, object : NetCallback<NOrderCancelResponse> {
                override fun onFailure(s: String?, value: BaseNetResponse) {
                    DialogManager.getInstance().dismissDialog()
                    ToastManager.getInstance().showToast("改派失败, 请稍后重试")
                }

                override fun onSuccess(s: String?, result: NOrderCancelResponse) {
                    DialogManager.getInstance().dismissDialog()
                    when (result.errno) {
                        // On success, the result and the order id go to handleDriverCancel before
                        // the activity closes.
                        0 -> {
                            OrderCancelManager.getInstance().handleDriverCancel(
                                DriverCancelModel(
                                    result,
                                    orderId
                                )
                            )
                            finishActivity()
                        }

                        2801 -> { // 取消大单之前支付
                            // Example: a first call answers 2801, the payment succeeds,
                            // requestReassign runs again, the second call answers 0, and the
                            // activity finishes.
                            requestPayment()
                        }

                        else -> {
                            // Any other code shows the server's errmsg as a toast and leaves the
                            // panel open.
                            ToastManager.getInstance().showToast(result.errmsg)
                        }
                    }
                }
            })
    }

    private fun requestPayment() {
        // Uses payParams from the judge response; when it is null, no payment starts and nothing
        // else happens.
        cancelData.payParams?.apply {
            PayServiceProvider.getInstance().pay(outTradeId, source.toString(), null, object : PayService.PayCallback {
                override fun onPaySuccess() {
                    // A successful payment repeats the cancel request with the same orderId.
                    requestReassign()
                }

                override fun onPayFail() {

                }
            })
        }
    }

    companion object {
        /**
         * Argument key the caller uses to pass the order id, read in onViewCreated.
         */
        private const val KEY_OID = "params_oid"
    }

}
