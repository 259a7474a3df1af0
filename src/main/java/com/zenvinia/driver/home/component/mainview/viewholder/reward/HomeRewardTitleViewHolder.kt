/*
 * Shows the title row of a reward card group, with a divider under it that is as wide as the title
 * text. bind checks for view type 8 and casts the payload; bindTitle then stores the group and
 * skips rebinding an equal one. The divider width comes from measuring the title with a Paint set
 * to the title view's text size.
 */
package com.zenvinia.driver.home.component.mainview.viewholder.reward

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.home.component.mainview.HomeListAdapter
import com.zenvinia.driver.home.model.HomeRewardInfo

class HomeRewardTitleViewHolder(itemView: View) : HomeListAdapter.HomeItemViewHolder(itemView) {

    private val titleView: KfTextView = itemView.findViewById(R.id.tv_title)
    private val divider: View = itemView.findViewById(R.id.divider)
    /**
     * Copies the title view's text size once at construction, so measureText returns the width the
     * title takes on screen.
     */
    private val measurePaint: Paint = Paint().apply {
        this.textSize = titleView.textSize
    }
    private var group: HomeRewardInfo.RewardData.CardGroup? = null

    override fun bind(itemData: HomeListAdapter.HomeListItem, position: Int) {
        // The group cast below is only valid for view type 8; on a mismatch, non-debug builds log
        // the error and return.
        if (itemData.viewType != 8) {
            val message = "The type(${itemData.viewType}) mismatch, expect type is 8"
            // Crash in debug builds, only log otherwise
            if (AppInfoService.getInstance().isDebug()) {
                throw IllegalStateException(message)
            }
            Logger2.getInstance().error(message)
            return
        }
        val cardGroup = itemData.data as HomeRewardInfo.RewardData.CardGroup
        bindTitle(cardGroup)
    }

    private fun bindTitle(cardGroup: HomeRewardInfo.RewardData.CardGroup) {
        // An equal group is already shown, so the text and divider width stay as they are.
        if (cardGroup == group) {
            return
        }
        group = cardGroup
        titleView.text = cardGroup.title
        // The divider is as wide as the title text
        val width = measurePaint.measureText(cardGroup.title).toInt()
        // When the divider has no layout params yet, new ones are made with the measured width and
        // a height of wallet_margin_5dp; otherwise only the width changes, for example to 120 px
        // for a title that measures 120 px.
        if (divider.layoutParams != null) {
            divider.layoutParams.width = width
        } else {
            val height = itemView.resources.getDimensionPixelSize(R.dimen.wallet_margin_5dp)
            divider.layoutParams = ViewGroup.LayoutParams(width, height)
        }
    }

    companion object {

        private var layoutId = R.layout.home_reward_title_layout

        fun create(layoutInflater: LayoutInflater, group: ViewGroup?): HomeRewardTitleViewHolder {
            val view: View = layoutInflater.inflate(layoutId, group, false)
            return HomeRewardTitleViewHolder(view)
        }
    }
}
