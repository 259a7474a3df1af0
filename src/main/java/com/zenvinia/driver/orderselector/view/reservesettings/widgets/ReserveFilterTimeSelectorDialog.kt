/*
 * Adapts the shared reserve-time selector dialog to the reserve-order time filter by overriding
 * its title and button hooks with filter-specific strings.
 */
package com.zenvinia.driver.orderselector.view.reservesettings.widgets

import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.orderselector.view.dialog.ReserveTimeSelectorDialog
import com.zenvinia.driver.util.NavigationUtils

/**
 *Description：预约单时间过滤器时间选择
 */
class ReserveFilterTimeSelectorDialog : ReserveTimeSelectorDialog() {


    override fun setTitle(titleView: KfTextView) {
        titleView.text = NavigationUtils.getString(R.string.com_reserve_order_filter_time_dialog_title)
    }

    /**
     * The button label is the shared OK string, not a filter-specific one.
     */
    override fun bindButton(btn: KfTextView) {
        btn.text = NavigationUtils.getString(R.string.com_string_ok)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



}
