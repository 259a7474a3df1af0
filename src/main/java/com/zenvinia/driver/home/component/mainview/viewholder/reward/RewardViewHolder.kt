/*
 * Shows a community reward card (tag, title, content and button) in a home list row, and opens the
 * card's link when the button is tapped. create inflates the layout, and the property initializers
 * look up the four text views and register the holder as the button's click listener. bind checks
 * the view type is 13, and bindCard keeps the card and shows or hides each view. onClick reads
 * that kept card, so taps do nothing until a card with a link has been bound.
 */
package com.zenvinia.driver.home.component.mainview.viewholder.reward

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.tools.utils.ClickThrottle
import com.didi.sdk.tools.utils.TextUtil
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.home.component.mainview.HomeListAdapter.HomeItemViewHolder
import com.zenvinia.driver.home.component.mainview.HomeListAdapter.HomeListItem
import com.zenvinia.driver.home.model.HomeRewardInfo

internal class RewardViewHolder(itemView: View) : HomeItemViewHolder(itemView), View.OnClickListener {

    override fun bind(itemData: HomeListItem, position: Int) {
        // In debug builds error throws IllegalStateException, so only release builds reach the log
        // call. The row then keeps its earlier content.
        if (itemData.viewType != 13) {
            val message = "The type(${itemData.viewType}) mismatch, expect type is 13"
            if (AppInfoService.getInstance().isDebug()) {
                error(message)
            }
            Logger2.getInstance().log(message)
        } else {
            // Only the view type is checked, so data of any other type makes this cast throw
            // ClassCastException.
            bindCard(itemData.data as HomeRewardInfo.RewardData.NewDriverCommunity.CommunityCard)
        }
    }

    override fun onClick(v: View) {
        // Opens the page only if the tap is not throttled as a fast click and the kept card has a
        // non-blank jump URL.
        if (!ClickThrottle.isFastClick() && !TextUtil.isBlankText(card?.btnJumpUrl)) {
            WebNavigator.getInstance().open(v.context, card!!.btnJumpUrl)
        }
    }

    private var card: HomeRewardInfo.RewardData.NewDriverCommunity.CommunityCard? = null

    /**
     * requireViewById throws if the inflated layout lacks this id, so a layout change fails at
     * creation rather than at bind.
     */
    private val tagView: KfTextView = itemView.requireViewById(R.id.reward_tag_info)

    private val titleView: KfTextView = itemView.requireViewById(R.id.reward_title)

    private val contentView: KfTextView = itemView.requireViewById(R.id.reward_content)

    private val buttonView: KfTextView = itemView.requireViewById<KfTextView>(R.id.reward_btn).apply {
        setOnClickListener(this@RewardViewHolder)
    }

    private fun bindCard(card: HomeRewardInfo.RewardData.NewDriverCommunity.CommunityCard) {
        // Skips rebinding when an equal card comes back, for example on a later bind of the same
        // item. The views keep their current state.
        if (card == this.card) {
            return
        }
        this.card = card
        // For every field, null or blank text hides the view with GONE so it takes no space. The
        // elvis branch runs only when the field itself is null, since the run block yields Unit.
        card.tag?.run {
            if (!TextUtil.isBlankText(text)) {
                tagView.text = text
                tagView.visibility = View.VISIBLE
            } else {
                tagView.visibility = View.GONE
            }
        } ?: run {
            tagView.visibility = View.GONE
        }

        card.title?.run {
            if (!TextUtil.isBlankText(this)) {
                titleView.text = this
                titleView.visibility = View.VISIBLE
            } else {
                titleView.visibility = View.GONE
            }
        } ?: run {
            titleView.visibility = View.GONE
        }

        card.content?.run {
            if (!TextUtil.isBlankText(this)) {
                contentView.text = this
                contentView.visibility = View.VISIBLE
            } else {
                contentView.visibility = View.GONE
            }
        } ?: run {
            contentView.visibility = View.GONE
        }

        card.btnText?.run {
            if (!TextUtil.isBlankText(this)) {
                // Button text is cut to at most four characters
                buttonView.text = if (this.length <= 4) this else substring(0, 4)
                buttonView.visibility = View.VISIBLE
            } else {
                buttonView.visibility = View.GONE
            }
        } ?: run {
            buttonView.visibility = View.GONE
        }
    }

    companion object {

        fun create(layoutInflater: LayoutInflater, root: ViewGroup?): RewardViewHolder {
            // Passing root with attachToRoot false gives the view the parent's layout params and
            // leaves attaching to the list.
            val itemView = layoutInflater.inflate(LAYOUT_ID, root, false)
            return RewardViewHolder(itemView)
        }

        private var LAYOUT_ID = R.layout.global_home_fragment_reward_layout

    }
}
