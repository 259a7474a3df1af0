/*
 * Runs the booking-cancel dialog. onViewCreated reads the order id from the arguments and closes
 * the host activity if it is empty. Otherwise loadCancelData asks BookOrderCancelApi for the
 * cancel judgement while a loading dialog shows. A non-null result is stored in mCancelData, and
 * bindViews fills in the icon, the texts and the buttons. The first button only closes the host.
 * The second one, depending on needPay, either cancels through OrderControlManager or first runs a
 * payment through UniversalPayAPI. The request handle is kept so onDestroyView can cancel it.
 */
package com.zenvinia.driver.pages.orderflow.orderrunning.ordercontrol.manager.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

import com.didi.sdk.business.api.BusinessInfoService
import com.didi.sdk.business.api.DriverInfoService
import com.didi.sdk.business.api.LogHelper
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.net.NetRequestManager
import com.didi.sdk.tools.utils.ActivityUtils
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.app.BaseApplication
import com.zenvinia.driver.hybrid.HybridNavigator
import com.zenvinia.driver.orderselector.view.list.widgets.AutoFitNetImageView
import com.zenvinia.driver.pages.orderflow.orderrunning.model.NBaseCancelBookOrder
import com.zenvinia.driver.pages.orderflow.orderrunning.model.NCancelBookOrder
import com.zenvinia.driver.pages.orderflow.orderrunning.ordercontrol.manager.OrderControlManager
import com.zenvinia.driver.pages.orderflow.orderrunning.ordercontrol.manager.api.BookOrderCancelApi
import com.zenvinia.driver.pages.orderflow.orderrunning.ordercontrol.manager.exception.OrderIdNullException
import com.zenvinia.driver.util.ClickUtil
import com.zenvinia.driver.util.StringUtils
import com.zenvinia.driver.util.TrackUtil
import com.zenvinia.driver.widgets.DialogUtils
import com.kf.universal.open.UniversalPayAPI
import com.kf.universal.open.callback.PayCallback
import com.kf.universal.open.param.UniversalPayParams

class BookOrderCancelFragment : Fragment(), View.OnClickListener {

    /**
     * Filled only when the judge request returns data; bindViews and every click path read it, and
     * the buttons get listeners only after it is set.
     */
    private lateinit var mCancelData: NCancelBookOrder
    private val backPressCallback = BackPressCallback()

    private var orderId: String? = null
    private var requestHandle: Any? = null

    /**
     * goBack calls this directly, which is how the host's title-bar button finishes the activity.
     */
    private inner class BackPressCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finishActivity()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so layout_ attributes on the root of pax_book_cancel_dialog
        // are not applied.
        return LayoutInflater.from(context).inflate(R.layout.pax_book_cancel_dialog, null)
    }

    fun goBack() {
        backPressCallback.handleOnBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            orderId = arguments?.getString("cancel_order_id")
            // A missing or empty id throws here, so the catch below logs it and closes the host
            // activity before any request starts.
            if (StringUtils.isEmpty(orderId)) {
                throw OrderIdNullException(resources.getString(R.string.order_id_can_not_null))
            }
        } catch (e: Exception) {
            LogHelper.getInstance().d(e.localizedMessage)
            activity?.finish()
            return
        }
        loadCancelData()
    }

    private fun loadCancelData() {
        DialogUtils.showLoading(activity, false)
        // orderId is non-empty here, because onViewCreated returns early otherwise; the handle is
        // kept for onDestroyView.
        requestHandle = BookOrderCancelApi.requestCancelJudge(orderId!!, object : NetCallback<NBaseCancelBookOrder>() {
            override fun onFail(errorNo: String?, response: BaseNetResponse) {
                LogHelper.getInstance().d("$errorNo,data response = $response")
                // Responses can arrive after the fragment is detached; in that case the loading
                // dialog and the views are left alone.
                if (!isRemoving && isAdded) {
                    DialogUtils.dismissLoading(activity)
                    // -1 marks a failed request and -2 below marks a successful reply without
                    // data; both are only logged.
                    logJudgeError(-1)
                }
            }

            override fun onSuccess(errorNo: String?, response: NBaseCancelBookOrder?) {
                if (!isRemoving && isAdded) {
                    DialogUtils.dismissLoading(activity)
                    val data = response?.data
                    if (data != null) {
                        mCancelData = data
                        bindViews()
                        TrackUtil.trackCancelDialogShow(orderId, mCancelData.orderType)
                    } else {
                        // data is null
                        logJudgeError(-2)
                    }
                }
            }
        })
    }

    private fun logJudgeError(errorType: Int) {
        LogHelper.getInstance().d("fail to load dCancelOrderJudge, errorType = $errorType")
    }

    /**
     * Runs only after mCancelData is set; if the view is already gone, nothing is bound.
     */
    private fun bindViews() {
        view?.let {
            it.findViewById<AutoFitNetImageView>(R.id.iv_cancel_hitch_icon).apply {
                this.refresh(mCancelData.iconUrl)
            }

            (it.findViewById<View>(R.id.mTvTitleBookOrder) as KfTextView).apply {
                // titleText and contentText are passed to StringUtils.format with the localized
                // driver string as the argument.
                text = StringUtils.format(mCancelData.titleText, BaseApplication.getAppContext().resources.getString(R.string.driver))
            }

            (it.findViewById<View>(R.id.mTvContentBookOrder) as KfTextView).apply {
                text = StringUtils.format(mCancelData.contentText, BaseApplication.getAppContext().resources.getString(R.string.driver))
            }

            (it.findViewById<View>(R.id.mTvRuleBookOrder) as KfTextView).apply {
                // An empty ruleText hides the rule line and leaves it without a click listener.
                if (StringUtils.isEmpty(mCancelData.ruleText)) {
                    visibility = View.GONE
                } else {
                    text = mCancelData.ruleText
                    setOnClickListener(this@BookOrderCancelFragment)
                }
            }

            (it.findViewById<View>(R.id.mTvFirstBookOrder) as KfTextView).apply {
                text = mCancelData.firstTvText
                setOnClickListener(this@BookOrderCancelFragment)
            }

            (it.findViewById<View>(R.id.mTvSecondBookOrder) as KfTextView).apply {
                text = mCancelData.secondTvText
                setOnClickListener(this@BookOrderCancelFragment)
            }
        }

    }


    override fun onClick(v: View?) {
        // Matches the clicked view against the three buttons, looked up again in the current view.
        when (v) {
            (requireView().findViewById<View>(R.id.mTvFirstBookOrder) as KfTextView) -> {
                finishActivity()
                TrackUtil.trackCancelDialogFirstClick(orderId, mCancelData.orderType)
            }
            (requireView().findViewById<View>(R.id.mTvSecondBookOrder) as KfTextView) -> {
                // needPay 0 cancels at once and 1 pays first, cancelling only on success; any
                // other value does nothing, though the tracking call below still runs.
                when (mCancelData.needPay) {
                    0 -> cancelOrder()
                    1 -> startPay()
                }
                TrackUtil.trackCancelDialogSecondClick(orderId, mCancelData.secondTvText, mCancelData.orderType)
            }
            (requireView().findViewById<View>(R.id.mTvRuleBookOrder) as KfTextView) -> {
                // Ignores rapid repeat taps and taps while the host activity is invalid; an empty
                // ruleUrl also does nothing.
                if (ClickUtil.isFastClick() || ActivityUtils.isActivityInvalid(activity)) {
                    return
                }
                if (!StringUtils.isEmpty(mCancelData.ruleUrl)) {
                    HybridNavigator.openUrl(activity, mCancelData.ruleUrl)
                    TrackUtil.trackCancelRuleClick()
                }
            }
        }
    }

    private fun startPay() {
        // Without payParams, the second button does nothing.
        mCancelData.payParams?.let { params ->
            UniversalPayAPI.startPayActivity(
                activity,
                buildPayParams(params.outTradeId, params.source),
                object : PayCallback() {
                    // The order is cancelled only after the payment succeeds.
                    override fun onSuccess() {
                        // 取消行程
                        cancelOrder()
                    }

                    override fun onFail() {
                    }
                })
        }
    }

    /**
     * Asks OrderControlManager to cancel, then closes the host right away without waiting for any
     * result.
     */
    private fun cancelOrder() {
        OrderControlManager.getInstance().cancelOrder(orderId)
        finishActivity()
    }

    private fun finishActivity() {
        activity?.finish()
    }

    private fun buildPayParams(outTradeId: String, source: Int): UniversalPayParams {
        return UniversalPayParams().apply {
            this.outTradeId = outTradeId
            this.source = source
            // accessKey is parsed as an Int, so a non-numeric key throws NumberFormatException.
            accessKeyId = BusinessInfoService.getInstance().accessKey.toInt()
            outToken = DriverInfoService.getInstance().token
        }
    }

    override fun onDestroyView() {
        // Cancels the judge request if it is still pending; the handle is null if loading never
        // started.
        NetRequestManager.getInstance().cancel(requestHandle)
        super.onDestroyView()
    }
}
