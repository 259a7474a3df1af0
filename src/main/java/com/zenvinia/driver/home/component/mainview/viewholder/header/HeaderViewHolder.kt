/*
 * Binds the home list's header row, a HomeHeaderContainerView built in code rather than inflated,
 * to HomePageData.HeaderInfo. The adapter gets it from create, then calls bind for full data or
 * bindPayloads for partial updates, and both are forwarded to the same view.
 */
package com.zenvinia.driver.home.component.mainview.viewholder.header

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.sdk.business.api.AppInfoService
import com.zenvinia.driver.home.component.mainview.HomeListAdapter
import com.zenvinia.driver.home.component.mainview.widgets.header.HomeHeaderContainerView
import com.zenvinia.driver.home.model.HomePageData

class HeaderViewHolder(itemView: View) : HomeListAdapter.HomeItemViewHolder(itemView) {

    private val headerView = itemView as HomeHeaderContainerView

    override fun bind(itemData: HomeListAdapter.HomeListItem, position: Int) {
        // Only view type 0 carrying HeaderInfo is bound; a mismatch throws in debug builds and is
        // skipped otherwise, so the row keeps whatever it showed before.
        if (itemData.viewType == 0 && itemData.data is HomePageData.HeaderInfo) {
            headerView.bindData(itemData.data as HomePageData.HeaderInfo)
        } else if (AppInfoService.getInstance().isDebug) {
            throw IllegalStateException("The type(${itemData.viewType}) mismatch, expect type is 0")
        }
    }

    override fun bindPayloads(payloads: Map<String, Any?>) {
        headerView.bindPayloads(payloads)
    }

    companion object {
        fun create(layoutInflater: LayoutInflater, root: ViewGroup): HeaderViewHolder {
            val view = HomeHeaderContainerView(root.context)
            return HeaderViewHolder(view)
        }
    }
}
