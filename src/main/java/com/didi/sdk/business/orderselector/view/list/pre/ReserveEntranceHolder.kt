/*
 * Wires the reserve-order entrance button so that a click first records a tracking event and then
 * asks the view model to load more orders, while setVisible toggles the whole entrance view.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.view.View
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.tools.widgets.KfTextView

/**
 * 预约单列表入口
 * 本类不直接持有viewmodel，而是通过回调获取，仅在使用的时候才获取
 */
class ReserveEntranceHolder(
    val view: View,
    private var getViewModel: () -> ReserveOrderListViewModel
) : View.OnClickListener {

    /**
     * Nullable because findViewById may find no button, so init and release both use safe calls.
     */
    private val button: KfTextView?

    fun setVisible(visible: Boolean) {
        setViewVisible(visible, view)
    }

    override fun onClick(v: View?) {
        OrderSelectorTracking.trackReserveEntranceClick(getViewModel().trackScene(), 1)
        getViewModel().loadMoreManually()
    }

    fun release() {
        button?.setOnClickListener(null)
    }

    init {
        button = view.findViewById<KfTextView>(R.id.reserve_entrance_btn)?.apply {
            setOnClickListener(this@ReserveEntranceHolder)
        }
    }
}
