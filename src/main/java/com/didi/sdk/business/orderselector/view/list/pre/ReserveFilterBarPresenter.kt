/*
 * Drives the time and sort buttons of the reserve-order filter bar. Search settings and route
 * status, fed in through setSearchSettings and setRouteInfo, decide whether the time button shows
 * and what it says. applyFilterState consumes the sort state's dirty and changed flags to rebuild
 * or update the sort dialog and its button. Clicks open the dialogs, and their selections go back
 * to the view model. release dismisses both dialogs and drops their listeners.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.view.View
import com.didi.sdk.business.orderselector.OrderSelectorCallbacks
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.model.SortTypeState
import com.didi.sdk.business.orderselector.model.OrderSelectorSortType
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.CurrentRouteInfo
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.ExtraInfo.SearchSettings
import com.didi.sdk.business.orderselector.view.dialog.Hour
import com.didi.sdk.business.orderselector.view.dialog.Minute
import com.didi.sdk.business.orderselector.view.dialog.OrderSortTypeDialog
import com.didi.sdk.business.orderselector.view.dialog.ReserveTimeSelectorDialog
import com.didi.sdk.business.orderselector.view.dialog.YearMonthDay
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.widgets.KfTextView

/**
 * 预约单搜索过滤模块controller
 * 本类不直接持有fragment和viewmodel，而是通过回调获取，仅在使用的时候才获取
 */
class ReserveFilterBarPresenter(
    private val view: View,
    private val getFragment: () -> ReserveFilterResultFragment,
    private var getViewModel: () -> ReserveOrderListViewModel
) : View.OnClickListener, OrderSortTypeDialog.SelectListener,
    ReserveTimeSelectorDialog.OnTimeSelectedListener {

    // 更改预约时间、排序
    private val timeBtn: KfTextView
    private val sortBtn: KfTextView
    private var timeDialog: ReserveTimeSelectorDialog? = null
    private var sortDialog: OrderSortTypeDialog? = null
    /**
     * These hold the last values passed in, so each setter redraws the time button with the
     * other's stored value.
     */
    private var searchSettings: SearchSettings? = null
    private var routeInfo: CurrentRouteInfo.StatusInfo? = null

    // 根据排序信息更新排序按钮和排序弹窗，返回可用的排序列表，无可用排序时返回Unit
    fun applyFilterState(sortInfo: SortTypeState?): Any {
        // A null state or null list hides the sort button and returns Unit. An empty list makes
        // let return null, which also hides the button.
        return sortInfo?.sortTypes?.let { types ->
            val enable = types.takeIf { it.isNotEmpty() }
            if (enable != null) {
                // The flag is cleared once handled, so the same state never rebuilds the dialog
                // twice. The new dialog preselects the selected sort's index, or 0 when there is
                // none.
                if (sortInfo.isListDirty) {
                    sortInfo.isListDirty = false
                    sortDialog?.dismiss()
                    sortDialog = OrderSortTypeDialog(this).apply {
                        setItems(types)
                        setSelectedPositions(intArrayOf(sortInfo.selectedSortType?.index ?: 0))
                    }
                }
                // With no selected sort, the flag is still cleared but the button text and dialog
                // position stay unchanged.
                if (sortInfo.isSelectChanged) {
                    sortInfo.isSelectChanged = false
                    sortInfo.selectedSortType?.let { sort ->
                        sortBtn.text = sort.name
                        sortDialog?.setSelectedPositions(intArrayOf(sort.index))
                        sortDialog?.setPosition(sort.index)
                    }
                }
                setViewVisible(true, sortBtn)
            }
            enable
        } ?: setViewVisible(false, sortBtn)
    }

    fun setRouteInfo(routeInfo: CurrentRouteInfo.StatusInfo?) {
        this.routeInfo = routeInfo
        updateTimeButton(searchSettings, routeInfo)
    }

    fun setSearchSettings(searchSettings: SearchSettings?) {
        this.searchSettings = searchSettings
        updateTimeButton(searchSettings, routeInfo)
    }

    private fun updateTimeButton(
        searchSettings: SearchSettings?,
        routeInfo: CurrentRouteInfo.StatusInfo?
    ) {
        // Falls back to the view model's current route. A null status is unequal to 0 and hides
        // the button, so only status 0 shows it.
        val status = (routeInfo ?: getViewModel().currentRoute.value)?.status
        if (status != 0) {
            setViewVisible(false, timeBtn)
        } else {
            // A null or blank title falls back to the default dialog title.
            val data = OrderSelectorCallbacks.resolveSettingsTitle(searchSettings)?.takeIf { it.isNotBlank() }
                ?: FragmentHelper.getString(R.string.ride_order_selector_base_dialog_title_text)
            timeBtn.text = data
            setViewVisible(true, timeBtn)
        }
    }

    override fun onClick(v: View) {
        val fragment = getFragment()
        when (v.id) {
            R.id.reserve_order_time_btn -> {
                fragment.isPageStateOne.let {
                    OrderSelectorTracking.trackTimeBtnClick(it)
                }
                obtainTimeDialog().show(
                    fragment.parentFragmentManager,
                    "reserveTimeDialog"
                )
            }
            R.id.order_more_btn -> {
                OrderSelectorTracking.trackSortBtnClick(
                    getViewModel().trackScene(),
                    1,
                    getViewModel().isRequesting(),
                    fragment.isPageStateOne
                )
                // Does nothing until applyFilterState has built a dialog from a non-empty, dirty
                // list, or after release.
                sortDialog?.show(fragment.parentFragmentManager, "reserveOrderRankDialog")
            }
        }
    }

    private fun obtainTimeDialog(): ReserveTimeSelectorDialog {
        // The dialog is reused, but its range is refreshed on every open. Missing settings pass 0
        // for the start, end and selected times. The listener is set again each time because
        // release clears it.
        return (timeDialog ?: ReserveTimeSelectorDialog().also { timeDialog = it }).apply {
            updateTimeRange(
                searchSettings?.startTimeInSeconds ?: 0,
                searchSettings?.endTimeInSeconds ?: 0,
                searchSettings?.selectedTimeInSeconds ?: 0
            )
            setSelectionListener(this@ReserveFilterBarPresenter)
        }
    }

    override fun onTimeSelected(ymd: YearMonthDay, hour: Hour, minute: Minute) {
        getViewModel().updateDepartureTime(ymd, hour, minute)
    }

    /**
     * Tracks the choice, forwards it to the view model and returns that same view model.
     */
    override fun onSelect(item: OrderSelectorSortType, position: Int): ReserveOrderListViewModel =
        getViewModel().apply {
            OrderSelectorTracking.trackSortTypeSelect(trackScene(), item.name, 1, isRequesting(), getFragment().isPageStateOne)
            onItemSelected(item, position)
        }

    /**
     * Nulling both dialogs makes the next time click create a new one. The sort button stays inert
     * until applyFilterState rebuilds its dialog.
     */
    fun release() {
        sortDialog?.dismissAllowingStateLoss()
        sortDialog?.listener = null
        sortDialog = null
        timeDialog?.dismissAllowingStateLoss()
        timeDialog?.setSelectionListener(null)
        timeDialog = null
    }

    /**
     * Both buttons start hidden until the setters or applyFilterState show them.
     */
    init {
        timeBtn = view.findViewById<KfTextView>(R.id.reserve_order_time_btn).apply {
            visibility = View.GONE
            setOnClickListener(this@ReserveFilterBarPresenter)
        }
        sortBtn = view.findViewById<KfTextView>(R.id.order_more_btn).apply {
            visibility = View.GONE
            setOnClickListener(this@ReserveFilterBarPresenter)
        }
    }
}
