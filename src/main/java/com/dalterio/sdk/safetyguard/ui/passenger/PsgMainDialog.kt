/*
 * Passenger safety panel dialog that loads a dashboard response through PsgMainDialogPresenter and
 * shows one of two views. When the response carries guard-mode info, the guard view is shown with
 * the order id, user id and authorization data; otherwise, and on failure, the normal view is
 * shown. Both views get one shared listener that turns panel actions into safety event listener
 * calls, a dismissal, or a report sent through the presenter. The lateinit views must be set by
 * initView before any result arrives, or reading them throws.
 */
package com.dalterio.sdk.safetyguard.ui.passenger

import android.view.View
import android.widget.Toast
import com.dalterio.sdk.safetyguard.R
import com.dalterio.sdk.safetyguard.model.PsgGuardModeInfo
import com.dalterio.sdk.safetyguard.net.passenger.respone.PsgDashboardResponse
import com.dalterio.sdk.safetyguard.ui.base.BaseDialogFragment
import com.dalterio.sdk.safetyguard.ui.base.BaseDialogInterface
import com.dalterio.sdk.safetyguard.ui.passenger.guard.PsgSafePanelGuardPanelView
import com.dalterio.sdk.safetyguard.ui.passenger.normal.PsgSafePanelNormalView

/**
 * 乘客的安全面板弹窗
 */
class PsgMainDialog : BaseDialogFragment<PsgDashboardResponse>() {
    private lateinit var mGuardView: PsgSafePanelGuardPanelView
    private lateinit var mNormalView: PsgSafePanelNormalView
    /**
     * Shared by both views so their actions route the same way; when mSafetyEventListener is null,
     * those actions are dropped silently.
     */
    private val mPanelEventListener = object : IPsgPanelEventListener{
        override fun onClose() {
            dismissWithAnimation()
        }

        override fun onClick110(type: Int) {
            mSafetyEventListener?.onAlarmClick(type)
        }

        override fun onClickShare(type: Int) {
            mSafetyEventListener?.apply {
                // A missing scene callback or order id is sent as an empty string rather than
                // skipping the share.
                onShareClick(mSceneParametersCallback?.orderId ?: "", type)
            }
        }

        override fun onContentCardClick(cardInfo: PsgGuardModeInfo.SafeFunction) {
            mSafetyEventListener?.onPsgGuardContentCardClick(cardInfo)
        }

        override fun onReportButtonClick(type: Int,button: PsgGuardModeInfo.TopBoard.Button) {
            mSafetyEventListener?.onPsgGuardButtonReport(type,button)
        }

        override fun onOpenWeb(link: String, title: String) {
            mSafetyEventListener?.onOpenWebView(link, title, false)
        }

        override fun onReport(reportKey: String, type: Int) {
            // A successful report requests the dashboard again, so onSuccess redraws the panel in
            // its new state; a failure only shows a toast.
            mPresenter.sendSafeGuardReport(reportKey, type,object :BaseDialogInterface.Presenter.SafeGuardReportCallback{
                override fun onSuccess() {
                    mPresenter.getDashboardConfig()
                }
                override fun onFailure(message: String?) {
                    // The fragment may already be detached when the failure arrives, and then no
                    // toast is shown.
                    val ctx = context ?: return
                    (Toast.makeText(ctx, ctx.getString(R.string.safety_guard_psg_toast_report_fail), Toast.LENGTH_SHORT)).show()
                }

            })
        }
    }

    override fun initView(view: View) {
        // The !! makes a missing id in the content layout fail here, at once.
        mNormalView = view.findViewById<PsgSafePanelNormalView>(R.id.psg_normal_view)!!
        mGuardView = view.findViewById<PsgSafePanelGuardPanelView>(R.id.psg_guard_view)!!
    }

    override fun onSuccess(response: PsgDashboardResponse?) {
        // A null response leaves both views as they were.
        response?.let { response ->
            response.psgGuardModeInfo?.let { safeGuardData ->
                // 开启行程安心保护时
                mNormalView.visibility = View.GONE
                with(mGuardView) {
                    visibility = View.VISIBLE
                    // Either id is null when no scene callback is set.
                    mOrderId = mSceneParametersCallback?.orderId
                    mUid = mSceneParametersCallback?.uid
                    setData(
                        safeGuardData,
                        mPanelEventListener,
                        response.driverGuardTravelAuthorization
                    )
                }
                // A missing top board reports risk type 0, the same value the normal branch
                // reports.
                mSafetyEventListener?.onSafetyPanelDialogShow(safeGuardData.topBoard?.riskType ?: 0)
            } ?: run {
                // 未开启行程安心保护时
                mGuardView.visibility = View.GONE
                mNormalView.visibility = View.VISIBLE
                mNormalView.setData(response,mPanelEventListener)
                mSafetyEventListener?.onSafetyPanelDialogShow(0)
            }
        }
    }

    override fun onFailure() {
        mGuardView.visibility = View.GONE
        mNormalView.visibility = View.VISIBLE
        // The failure state still gets the listener, so close and other actions keep working.
        mNormalView.fail(mPanelEventListener)
    }

    override fun createPresenter(): BaseDialogInterface.Presenter {
        return PsgMainDialogPresenter(this)
    }

    override fun getContentRes(): Int {
        // This layout must contain psg_normal_view and psg_guard_view for initView to succeed.
        return R.layout.layout_safety_dialog_fragment
    }


}
