/*
 * Shows the reward section's header row in the home list: a title and an action text that opens
 * the head's URL as a web page when tapped. bind checks the item type and hands the head to
 * bindHead, which stores it in headData. onClick later reads the URL from that stored head and
 * records an analytics event after opening it.
 */
package com.zenvinia.driver.home.component.mainview.viewholder.reward

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.tools.utils.StringUtil
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.home.component.mainview.HomeListAdapter
import com.zenvinia.driver.home.model.HomeRewardInfo
import com.zenvinia.driver.util.AnalyticsTracker

class RewardHeadViewHolder(itemView: View) : HomeListAdapter.HomeItemViewHolder(itemView),
    View.OnClickListener {

    companion object {
        private var layoutId = R.layout.home_list_item_rl_head

        fun create(layoutInflater: LayoutInflater, parent: ViewGroup?): RewardHeadViewHolder {
            return RewardHeadViewHolder(
                layoutInflater.inflate(
                    layoutId, parent, false
                )
            )
        }
    }

    /**
     * Both views must exist in the inflated layout, because requireViewById throws during
     * construction otherwise.
     */
    private val titleView = itemView.requireViewById<KfTextView>(R.id.rl_title_text)
    private val actionView = itemView.requireViewById<KfTextView>(R.id.rl_action_text)
    /**
     * Last head bound. bindHead uses it to skip repeats and onClick reads the URL from it; it
     * stays null until the first bind with the matching type.
     */
    private var headData: HomeRewardInfo.RewardData.Head? = null

    init {
        actionView.setOnClickListener(this)
    }

    override fun bind(itemData: HomeListAdapter.HomeListItem, position: Int) {
        // Only items of view type 7 carry a Head. Any other type throws in debug builds and is
        // only logged in release, which leaves the previous content on screen.
        if (itemData.viewType != 7) {
            val message =
                "The type(${itemData.viewType}) mismatch, expect type is 7"
            if (AppInfoService.getInstance().isDebug) {
                throw IllegalStateException(message)
            } else {
                Logger2.getInstance().warn(message)
            }
        } else {
            val data = itemData.data as HomeRewardInfo.RewardData.Head
            bindHead(data)
        }
    }

    private fun bindHead(data: HomeRewardInfo.RewardData.Head) {
        // Rebinding a head equal to the current one would change nothing, so the view updates are
        // skipped.
        if (data == headData) {
            return
        }
        headData = data
        titleView.text = data.title
        // A null jump text clears the action text instead of leaving an older value showing.
        actionView.text = data.jumpText ?: ""
        val jumpUrl = data.jumpUrl
        // The arrow is only shown when there is a link to open
        if (jumpUrl == null || StringUtil.isBlank(jumpUrl)) {
            actionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            actionView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.home_reward_item_fleet_info_icon_arrow,
                0
            )
        }
    }

    override fun onClick(v: View) {
        // Clicks before any head is bound, or when the URL is null or blank, do nothing and are
        // not tracked.
        val jumpUrl = headData?.jumpUrl ?: return
        if (StringUtil.isBlank(jumpUrl)) return
        WebNavigator.getInstance().openUrl(itemView.context, jumpUrl)
        AnalyticsTracker.trackHomeRewardAllClick()
    }

}
