/*
 * Base class for popup banner item fragments. It keeps an optional PopupItemCallback and turns
 * item clicks, dismissals and close clicks into callback calls. It also reports a display event on
 * each resume. Subclasses supply the item data through cancelOrder(), which all of these paths
 * read.
 */
package com.zenvinia.driver.home.banner.internal.fragment

import com.didi.sdk.foundation.hybrid.view.HybridFragment
import com.zenvinia.driver.home.banner.internal.PopupItemCallback
import com.zenvinia.driver.home.banner.model.PopupBannerItem
import com.zenvinia.driver.util.AnalyticsTracker

abstract class PopupBannerItemFragment : HybridFragment() {

    /**
     * Stays null until setListener is called, and while it is null the notify methods report
     * nothing to a caller.
     */
    private var listener: PopupItemCallback? = null

    fun setListener(listener: PopupItemCallback) {
        this.listener = listener
    }

    protected fun notifyItemClick() {
        listener?.onItemClick(cancelOrder())
    }

    protected fun notifyDismissed() {
        listener?.onItemFinished()
    }

    /**
     * The callback receives the same onItemClick as a click on an item without a link. Only the
     * analytics event tells a close apart.
     */
    protected fun notifyCloseClicked(){
        // 关闭点击埋点
        AnalyticsTracker.trackMarketingResourceClose("", cancelOrder().logData)
        listener?.onItemClick(cancelOrder())
    }

    override fun onResume() {
        super.onResume()
        // 显示埋点
        AnalyticsTracker.trackMarketingResourceSwitch("", cancelOrder().logData)
    }

    abstract fun cancelOrder(): PopupBannerItem.Data

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
