/*
 * Bottom bar view that turns on BgRefreshHelper's refresh in each of its three constructors. It
 * answers every keyboard cluster search with itself.
 */
package com.didi.sdk.business.orderselector.view.detail.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.didi.sdk.business.view.siderbutton.BgRefreshHelper
import com.didi.sdk.business.view.siderbutton.BottomBarView

class ReserveOrderBottomBarView : BottomBarView {

    constructor(context: Context?) : super(context) {
        mBgRefreshHelper.setRefreshEnabled(true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mBgRefreshHelper.setRefreshEnabled(true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mBgRefreshHelper.setRefreshEnabled(true)
    }

    /**
     * Created on the first access, which comes from the constructor body. It is built around this
     * view.
     */
    private val mBgRefreshHelper: BgRefreshHelper by lazy {
        BgRefreshHelper(this)
    }

    /**
     * Returns this view for every direction, so cluster navigation does not move out of the bar.
     */
    override fun keyboardNavigationClusterSearch(view: View?, direction: Int): View {
        return this
    }
}
