/*
 * Reuses the reserve time selector dialog for the filter screen. It overrides only the two hooks
 * that set the button text and the title, using filter-specific string resources.
 */
package com.didi.sdk.business.orderselector.view.reservesettings.widgets

import com.didi.sdk.business.orderselector.view.dialog.ReserveTimeSelectorDialog
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.widgets.KfTextView

class ReserveFilterTimeSelectorDialog : ReserveTimeSelectorDialog() {

    override fun bindButton(btn: KfTextView) {
        btn.text = FragmentHelper.getString(R.string.reserve_select_default)
    }

    override fun setTitle(titleView: KfTextView) {
        titleView.text = FragmentHelper.getString(R.string.reserve_filter_time_title)
    }
}
