/*
 * Shows the tip text from the effective right info in a label, and hides the whole view when the
 * info or its text is null or blank.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.view.View
import com.didi.sdk.business.R
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.ExtraInfo.EffectiveRightInfo
import com.didi.sdk.tools.utils.TextUtil
import com.didi.sdk.tools.widgets.KfTextView

internal class ReserveTipsViewHolder(val view: View) {

    private val mTvorderSelectTips = view.findViewById<KfTextView>(R.id.reserve_tips)
    fun bindTips(info: EffectiveRightInfo ? ) {
        if (TextUtil.isBlankText(info?.txt)) {
            setViewVisible(false, view)
        } else {
            // Visibility is set in both branches, so a later blank tip hides the view again.
            mTvorderSelectTips.text = info?.txt
            setViewVisible(true, view)
        }
    }

}
