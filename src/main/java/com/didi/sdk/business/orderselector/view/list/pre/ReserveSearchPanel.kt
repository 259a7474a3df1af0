/*
 * Drives the reserve-order search header: a banner, a start-address field and a destination field.
 * Tapping the start field opens a POI search under REQUEST_CODE_FROM_POI. The host's
 * onActivityResult stores the chosen start in fromPoi and clicks the destination field in code,
 * which opens a second search near that start. When the destination result comes back, both points
 * are passed to ReserveFilterResultActivity. The panel is also the distance checker for both
 * searches, rejecting trips shorter than minDistance. applySearchSettings tunes minDistance and
 * the time selector; release and unbind detach it from the page.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.MapServiceManager
import com.didi.sdk.business.api.MapServiceProvider
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.business.orderselector.OrderSelectorConstants
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.OrderSelectorCallbacks
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse
import com.didi.sdk.business.orderselector.view.dialog.Hour
import com.didi.sdk.business.orderselector.view.dialog.Minute
import com.didi.sdk.business.orderselector.view.dialog.ReserveTimeSelectorDialog
import com.didi.sdk.business.orderselector.view.dialog.YearMonthDay
import com.didi.sdk.business.orderselector.view.list.widgets.PurchaseReserveRightBanner
import com.didi.sdk.business.orderselector.view.list.widgets.TextViewWithClearBtn
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.AndroidUtil

/**
 * fragment and viewModel are nullable because release clears them, so every later use goes through
 * a safe call and quietly does nothing.
 */
internal class ReserveSearchPanel(private val view: View,
                                  private var fragment: Fragment?,
                                  private var viewModel: ReserveOrderListViewModel?) : View.OnClickListener,
        MapServiceProvider.DistanceChecker, ReserveTimeSelectorDialog.OnTimeSelectedListener,
        TextViewWithClearBtn.OnClearBtnClickListener {

    /**
     * The view model is handed over as the banner's session id source; unbind later sets this back
     * to null.
     */
    private val banner: PurchaseReserveRightBanner = view.findViewById<PurchaseReserveRightBanner>(R.id.banner).apply {
        setSessionIdProvider(viewModel)
    }
    /**
     * Both address fields send clicks to this panel, and onClick tells them apart by view id.
     */
    private val fromAddress: TextView = view.findViewById<TextView>(R.id.et_from_address).apply {
        setOnClickListener(this@ReserveSearchPanel)
    }
    private val toAddressView: TextView = view.findViewById<TextView>(R.id.et_to_address).apply {
        setOnClickListener(this@ReserveSearchPanel)
    }
    /**
     * Holds the too-short-distance dialog so release can dismiss it.
     */
    private var dialogFragment: DialogFragment? = null

    private var timeDialog: ReserveTimeSelectorDialog? = null
    private var timeSelectorEnabled = false
    private var searchSettings: ReserveOrderListResponse.ExtraInfo.SearchSettings? = null

    /**
     * The start chosen in the current search flow. It is cleared after the result page opens or
     * when a search returns no data; while it is null, the Poi stored as fromAddress's tag is used
     * instead.
     */
    private var fromPoi: MapServiceProvider.Poi? = null
    /**
     * Default minimum trip distance, used until applySearchSettings supplies a positive limit.
     */
    private var minDistance: Int = 3000


    init {
        // Keeps the start field 200 px narrower than the screen, e.g. 880 px on a 1080 px screen.
        fromAddress.maxWidth = com.didi.sdk.tools.utils.DimenUtil.getScreenWidth() - 200
    }

    /**
     * 横幅更新
     */
    fun setBannerInfo(info: ReserveOrderListResponse.PurchaseInfo?) {
        banner.bindBanner(info)
    }

    /**
     * 更新时间选择器以及地址选择相关配置
     */
    fun applySearchSettings(value: ReserveOrderListResponse.ExtraInfo.SearchSettings?) = value?.also {

        // This block runs only for non-null settings, and also returns that same value. A null
        // argument falls through to the Unit branch instead.
        searchSettings = it
        AddressViewHelper.updateAddressText(fromAddress)
        // Only a positive limit is kept. For example, null, 0 or -5 give 3000, while 1500 stays
        // 1500.
        minDistance = it.distanceLimit?.takeIf { it > 0 } ?: 3000

        // The time range is pushed to the dialog only when the settings report a valid time.
        timeSelectorEnabled = it.isTimeValid()

        if (timeSelectorEnabled) {
            timeDialog?.updateTimeRange(it.startTimeInSeconds, it.endTimeInSeconds, it.selectedTimeInSeconds)

        }

    } ?: Unit.also {
        // Null settings turn off only the time selector; searchSettings and minDistance keep their
        // previous values.
        timeSelectorEnabled = false
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.et_from_address -> {
                fragment?.let {
                    // The tracking flag falls back to false when there is no view model.
                    OrderSelectorTracking.trackReserveOrderStart(viewModel?.sessionId, 1, viewModel?.isRequesting()
                            ?: false)
                    // The start search has no reference location, and this panel checks its
                    // distances.
                    MapServiceManager.getInstance().startPoiSearch(it, REQUEST_CODE_FROM_POI,
                            FragmentHelper.getString(R.string.order_selector_start), null, this)
                }
            }
            R.id.et_to_address -> {
                fragment?.let {
                    OrderSelectorTracking.trackReserveOrderEnd(viewModel?.sessionId, 1, viewModel?.isRequesting()
                            ?: false)
                    (fromPoi
                            ?: fromAddress.tag as? MapServiceProvider.Poi)?.run {
                        // Inside run, `it` is still the fragment and `this` is the start Poi. The
                        // start is converted to a location that the destination search centres on.
                        MapServiceManager.getInstance().startPoiSearch(it, REQUEST_CODE_TO_POI,
                                FragmentHelper.getString(R.string.order_selector_end),
                                OrderSelectorCallbacks.toLatLng(this), this@ReserveSearchPanel)
                    }
                            ?: kotlin.run {
                                // With no start chosen yet, the user is told to pick one first and
                                // the start field's text is refreshed.
                                ToastManager.getInstance().show(R.string.order_selector_reserve_select_start_first)
                                AddressViewHelper.updateAddressText(fromAddress)
                            }
                }
            }

        }
    }

    /**
     * Only clearing the start field resets the view model's POI; clearing any other field does
     * nothing here.
     */
    override fun onClear(view: View) {
        if (view.id == R.id.et_from_address) {
            viewModel?.clearPoi(true)
        }
    }

    override fun onTimeSelected(ymd: YearMonthDay, h: Hour, m: Minute) {
        viewModel?.updateDepartureTime(ymd, h, m)
    }

    /**
     * Returns true, and shows a dialog, when the trip is too short. For example, with minDistance
     * 3000, a distance of 2500 returns true with the dialog, while 3000 returns false. A context
     * that is not an Activity is passed on as null.
     */
    override fun check(context: Context, distance: Int, distanceDesc: Int) = (distance < minDistance).also {
        if (it) {
            showTooShortDialog(context as? Activity, distanceDesc)
        }
    }

    private fun showTooShortDialog(activity: Activity?, distanceDesc: Int) {
        // The returned dialog is kept so that release can dismiss it.
        dialogFragment = DialogManager.getInstance().showDialog(activity,
                OrderSelectorCallbacks.buildDialogInfo(1,
                        OrderSelectorConstants.DialogType.RESERVE_DISTANCE_TOO_SHORT.value,
                        viewModel?.sessionId,
                        title = FragmentHelper.getString(R.string.order_selector_reserve_distance_too_short),
                        btnText = FragmentHelper.getString(R.string.cf_dialog_sure)))
    }

    /**
     * Drops the fragment and view model so later callbacks become no-ops, then dismisses and
     * forgets both dialogs.
     */
    fun release() {
        viewModel = null
        fragment = null
        timeDialog?.dismiss()
        timeDialog = null
        dialogFragment?.dismiss()
        dialogFragment = null
    }

    /**
     * Detaches the listeners but keeps the panel's fields, unlike release.
     */
    fun unbind() {
        banner.setSessionIdProvider(null)
        timeDialog?.setSelectionListener(null)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null result, such as a search closed without a choice, discards any pending start.
        if (null != data) {
            when (requestCode) {
                REQUEST_CODE_FROM_POI -> {
                    fromPoi = MapServiceManager.getInstance().getPoi(data)
                    // Chains straight into the destination search through onClick, which also
                    // records the destination tracking event.
                    toAddressView.performClick()
                }
                REQUEST_CODE_TO_POI -> {
                    val toPoi = MapServiceManager.getInstance().getPoi(data)
                    (fromPoi ?: fromAddress.tag as? MapServiceProvider.Poi)?.run {
                        if (null != toPoi) {
                            fragment?.context?.let {
                                ReserveFilterResultActivity.startWithPois(it, this, toPoi)

                                fromPoi = null
                            }
                        }
                    }
                }
            }

        } else {
            fromPoi = null
        }
    }

    companion object {
        /**
         * These two codes must differ, because onActivityResult routes results by them alone.
         */
        private const val REQUEST_CODE_FROM_POI = 10
        private const val REQUEST_CODE_TO_POI = 11
    }

}
