/*
 * Binds one advantage entry to a list row: initViews looks up the icon and title views, then bind
 * shows the entry's description as the title and loads its icon from a URL.
 */
package com.didi.sdk.business.orderselector.view.timefence

import android.view.View

import com.didi.sdk.business.orderselector.model.OrderSelectorDisableInfo
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import com.didi.sdk.tools.widgets.adapter.BaseViewHolder

class AdvantageItemViewHolder(itemView: View) :
    BaseViewHolder<OrderSelectorDisableInfo.AdvantageInfo.Item>(itemView) {
    private var icon: NetImageView? = null
    private var title: KfTextView? = null
    private val rootView: View = itemView

    override fun initViews(view: View?) {
        icon = view?.findViewById(R.id.item_icon)
        title = view?.findViewById(R.id.item_title)
    }

    override fun bind(item: OrderSelectorDisableInfo.AdvantageInfo.Item?) {
        // A null item leaves the row's previous content unchanged.
        if (item == null) {
            return
        }
        title?.text = item.desc
        icon?.loadImage(item.iconUrl, isJumpGif = true)
    }

}
