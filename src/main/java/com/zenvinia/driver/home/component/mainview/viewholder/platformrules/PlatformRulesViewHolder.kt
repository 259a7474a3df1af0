/*
 * Shows a platform rules entry in a home list row, using a HomePlatformRulesView built in code
 * from the parent's context rather than from a layout file. create builds that view and wraps it.
 * bind checks the item's view type is 12 and its data is HomePlatformRules before passing the data
 * to the view.
 */
package com.zenvinia.driver.home.component.mainview.viewholder.platformrules

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.sdk.business.api.AppInfoService
import com.zenvinia.driver.home.component.mainview.HomeListAdapter.HomeItemViewHolder
import com.zenvinia.driver.home.component.mainview.HomeListAdapter.HomeListItem
import com.zenvinia.driver.home.component.mainview.widgets.protocol.HomePlatformRulesView
import com.zenvinia.driver.home.model.HomePlatformRules

internal class PlatformRulesViewHolder(itemView: View) :
    HomeItemViewHolder(itemView) {

    override fun bind(itemData: HomeListItem, position: Int) {
        // Both conditions must hold. In a release build a mismatch binds nothing, so the row keeps
        // whatever it showed before.
        if (itemData.viewType != 12 || itemData.data !is HomePlatformRules) {
            // A mismatched item type only fails fast in debug builds
            check(!AppInfoService.getInstance().isDebug()) { "The type(${itemData.viewType}) mismatch, expect type is 12" }
        } else {
            rulesView.bind(itemData.data as HomePlatformRules)
        }
    }

    companion object {
        fun create(layoutInflater: LayoutInflater, root: ViewGroup): PlatformRulesViewHolder {
            val itemView = HomePlatformRulesView(root.context)
            return PlatformRulesViewHolder(itemView)
        }
    }

    /**
     * This cast holds for holders made by create. Building the holder around any other view throws
     * ClassCastException during construction.
     */
    private val rulesView: HomePlatformRulesView = itemView as HomePlatformRulesView
}
