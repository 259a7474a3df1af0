/*
 * Base for popup banner item pages. Subclasses supply data, and the helpers here forward clicks
 * and closes to the one listener set by setListener, doing nothing while none is set. Each resume
 * logs a show event with data.logData.
 */
package com.zenvinia.driver.ad.view.homebanner.internal.fragment

import com.zenvinia.driver.ad.model.PopupBannerItem
import com.zenvinia.driver.ad.view.homebanner.internal.BannerItemListener
import com.zenvinia.driver.hybrid.view.HybridFragment
import com.zenvinia.driver.util.TrackUtil

abstract class PopupBannerItemFragment : HybridFragment() {
    
    abstract val data: PopupBannerItem.Data
    private var listener: BannerItemListener? = null

    fun setListener(l: BannerItemListener) {
        listener = l
    }

    protected fun notifyItemClicked() {
        listener?.onItemClicked(data)
    }

    protected fun notifyClosed() {
        listener?.onClosed()
    }

    protected fun initUnreadMsgView() {
        TrackUtil.trackClose("", data.logData)
        notifyClosed()
    }

    override fun onResume() {
        super.onResume()
        TrackUtil.trackShow("", data.logData)
    }
}
