/*
 * Renders one reward activity item as a home-list card and opens the item's jump URL when the card
 * is tapped. bind checks the view type and casts the payload, then bindItem fills the views in a
 * fixed order: the type header, title and time, then status, reward, completion badge and
 * progress. rewardItem holds the last bound item. It is used to skip rebinding an equal item and
 * to supply the URL and title for the click. signDateAdapter is created on the first sign-in grid
 * bind and then reused, so later binds only swap its list. bindProgress runs last because one of
 * its branches hides views that the earlier steps may have shown.
 */
package com.zenvinia.driver.home.component.mainview.viewholder.reward

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.ClickThrottle
import com.didi.sdk.tools.utils.helper
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import com.zenvinia.driver.R
import com.zenvinia.driver.home.component.mainview.HomeListAdapter
import com.zenvinia.driver.home.model.HomeRewardInfo
import com.zenvinia.driver.util.AnalyticsTracker
import com.kf.universal.pay.onecar.view.onecar.RoundImageView

class HomeRewardCardViewHolder(itemView: View) : HomeListAdapter.HomeItemViewHolder(itemView), View.OnClickListener {

    private val taskReverseTypeLogoIv: RoundImageView = itemView.findViewById(R.id.iv_task_reverse_type_logo)
    private val taskReverseTypeBgIv: RoundImageView = itemView.findViewById(R.id.iv_task_reverse_type_bg)
    private val taskTypeLogoIv: NetImageView = itemView.findViewById(R.id.iv_task_type_logo)
    private val taskTypeTv: KfTextView = itemView.findViewById(R.id.tv_task_type)
    private val statusTimeTv: KfTextView = itemView.findViewById(R.id.tv_status_time)
    private val titleTv: KfTextView = itemView.findViewById(R.id.tv_title)
    private val taskTimeTv: KfTextView = itemView.findViewById(R.id.tv_task_time)
    private val signDateLayout: GridView = itemView.findViewById(R.id.grid_sign_date)
    private val progressTv: KfTextView = itemView.findViewById(R.id.tv_progress)
    private val rewardValueTv: KfTextView = itemView.findViewById(R.id.tv_reward_value)
    private val rewardIconIv: NetImageView = itemView.findViewById(R.id.iv_reward_icon)
    private val rewardValueMsgTv: KfTextView = itemView.findViewById(R.id.tv_reward_value_msg)
    private val completeImgIv: NetImageView = itemView.findViewById(R.id.iv_complete_img)

    /**
     * The item bound most recently; onClick reads it, so a tap always acts on what the card
     * currently shows.
     */
    private var rewardItem: HomeRewardInfo.RewardData.CardGroup.ActivityItem? = null
    /**
     * Stays null until a sign-in grid is first needed, then is kept for the life of this holder.
     */
    private var signDateAdapter: SignInAdapter? = null

    init {
        // The whole card is the tap target; onClick does nothing until an item with a jump URL is
        // bound.
        itemView.setOnClickListener(this)
    }

    override fun bind(itemData: HomeListAdapter.HomeListItem, position: Int) {
        // The payload cast below is only valid for view type 9; on a mismatch, non-debug builds
        // log the error and leave the card as it was.
        if (itemData.viewType != 9) {
            val message = "The type(${itemData.viewType}) mismatch, expect type is 9"
            // Crash in debug builds, only log otherwise
            if (AppInfoService.getInstance().isDebug()) {
                throw IllegalStateException(message)
            }
            Logger2.getInstance().error(message)
            return
        }
        val item: HomeRewardInfo.RewardData.CardGroup.ActivityItem = itemData.data as HomeRewardInfo.RewardData.CardGroup.ActivityItem
        bindItem(item)
        // Runs on every bind, including when bindItem returns early because the item has not
        // changed.
        AnalyticsTracker.trackHomeRewardCardSwitch(item.typeText)
    }

    override fun onClick(v: View) {
        // ClickThrottle drops rapid repeat taps so the same URL is not opened twice.
        if (ClickThrottle.isFastClick()) {
            return
        }
        // Skips taps on items whose jump URL is blank, as judged by helper.isBlankText on the
        // possibly null value.
        if (helper.isBlankText(rewardItem?.jumpUrl)) {
            return
        }
        WebNavigator.getInstance().openUrl(v.context, rewardItem!!.jumpUrl)
        AnalyticsTracker.trackHomeRewardItemClick(rewardItem?.title)
    }

    private fun bindItem(item: HomeRewardInfo.RewardData.CardGroup.ActivityItem) {
        // An item equal to the one already shown leaves every view untouched, so rebinding the
        // same data does not reload images or reset the grid.
        if (item == rewardItem) {
            return
        }
        rewardItem = item
        // For "reservation" orders, the tag and background images replace the normal type icon and
        // text; toggleTypeViews keeps only one of the two sets visible.
        if (item.orderType == "reservation") {
            toggleTypeViews(true)
            (Glide.with(taskReverseTypeLogoIv.getContext()).load(item.bizInfo?.reservation_tag).placeholder(R.drawable.kf_ub_riderhead) as RequestBuilder<*>).into(taskReverseTypeLogoIv)
            (Glide.with(taskReverseTypeBgIv.getContext()).load(item.bizInfo?.reservation_background).placeholder(R.drawable.kf_ub_reservetask) as RequestBuilder<*>).into(taskReverseTypeBgIv)
        } else {
            toggleTypeViews(false)
            taskTypeLogoIv.loadImage(item.typeIconUrl)
            taskTypeTv.text = item.typeText
        }

        // The title goes through helper.toColorHtml with the app's theme colour hex, so it can
        // carry coloured markup.
        titleTv.text = helper.toColorHtml(item.title, AppInfoService.getInstance().getThemeColorHex())
        taskTimeTv.text = item.date.activityTime

        bindStatus(item)

        bindReward(item)

        bindCompleteImage(item)

        // Must stay after bindReward and bindCompleteImage: when the join condition has type 0,
        // bindProgress hides the reward and completion views those steps may have made visible.
        bindProgress(item)
    }

    /**
     * Shows the two reservation images and hides the type icon and text, or the reverse, so
     * exactly one header style is visible.
     */
    private fun toggleTypeViews(isReservation: Boolean) {
        taskReverseTypeLogoIv.setVisibility(if (isReservation) View.VISIBLE else View.GONE)
        taskReverseTypeBgIv.setVisibility(if (isReservation) View.VISIBLE else View.GONE)
        taskTypeLogoIv.setVisibility(if (isReservation) View.GONE else View.VISIBLE)
        taskTypeTv.setVisibility(if (isReservation) View.GONE else View.VISIBLE)
    }

    private fun bindProgress(item: HomeRewardInfo.RewardData.CardGroup.ActivityItem) {
        val joinCondition: HomeRewardInfo.RewardData.CardGroup.ActivityItem.JoinCondition? = item.joinCondition
        // A join condition of type 0 takes precedence over any progress data; the card then shows
        // only the condition text, selected and not bold, with no reward views.
        if (joinCondition != null && joinCondition.type == 0) {
            signDateLayout.setVisibility(View.GONE)
            // A blank condition text falls back to the task_status_unfinish string, so the line is
            // never empty.
            val progressText: String = if (helper.isBlankText(joinCondition.text)) itemView.getResources().getString(R.string.task_status_unfinish) else joinCondition.text
            progressTv.setText(progressText)
            progressTv.setSelected(true)
            progressTv.getPaint().setFakeBoldText(false)
            progressTv.setVisibility(View.VISIBLE)
            hideRewardViews()
            return
        }
        val progress: HomeRewardInfo.RewardData.CardGroup.ActivityItem.Progress? = item.progress
        // Without progress data, both the sign-in grid and the progress line are hidden.
        if (progress == null) {
            hideSignDates()
            progressTv.setVisibility(View.GONE)
            return
        }
        // The grid is shown only for progress type 2; bindSignDates may still hide it again if
        // there are no dates.
        if (progress.getProgressType() == 2) {
            signDateLayout.setVisibility(View.VISIBLE)
            bindSignDates(progress.dates)
        } else {
            hideSignDates()
        }
        val progressTexts: List<String>? = progress.texts
        // Only the first entry of texts is displayed, bold and not selected; an empty or null list
        // hides the line.
        if (progressTexts != null && progressTexts.size > 0) {
            progressTv.text = progressTexts[0]
            progressTv.setSelected(false)
            progressTv.getPaint().setFakeBoldText(true)
            progressTv.setVisibility(View.VISIBLE)
        } else {
            progressTv.visibility = View.GONE
        }
    }

    private fun hideRewardViews() {
        rewardValueTv.setVisibility(View.GONE)
        rewardIconIv.setVisibility(View.GONE)
        rewardValueMsgTv.setVisibility(View.GONE)
        completeImgIv.setVisibility(View.GONE)
    }

    private fun bindSignDates(data: List<HomeRewardInfo.RewardData.CardGroup.ActivityItem.Progress.ProgressDate>?) {
        // Null or empty dates hide the grid, which undoes the VISIBLE set just before this call.
        if (data == null || data.isEmpty()) {
            hideSignDates()
            return
        }
        // The first call builds the adapter and attaches it to the grid; later calls only replace
        // its list, which triggers a redraw through notifyDataSetChanged.
        if (signDateAdapter == null) {
            signDateAdapter = SignInAdapter(data).also {
                signDateLayout.setAdapter(it)
            }
        } else {
            signDateAdapter!!.setData(data)
        }
    }

    private fun hideSignDates() {
        signDateLayout.setVisibility(View.GONE)
    }

    private fun bindCompleteImage(item: HomeRewardInfo.RewardData.CardGroup.ActivityItem) {
        val bizInfo: HomeRewardInfo.RewardData.CardGroup.ActivityItem.BizInfo? = item.bizInfo
        // The finish badge is shown only when bizInfo exists and finishIconUrl is not blank.
        if (bizInfo != null && !helper.isBlankText(bizInfo.finishIconUrl)) {
            completeImgIv.loadImage(bizInfo.finishIconUrl)
            completeImgIv.setVisibility(View.VISIBLE)
        } else {
            completeImgIv.setVisibility(View.GONE)
        }
    }

    private fun bindReward(item: HomeRewardInfo.RewardData.CardGroup.ActivityItem) {
        val reward: HomeRewardInfo.RewardData.CardGroup.ActivityItem.Reward? = item.reward
        if (reward == null) {
            rewardValueTv.setVisibility(View.GONE)
            rewardIconIv.setVisibility(View.GONE)
            rewardValueMsgTv.setVisibility(View.GONE)
            return
        }
        // A non-blank icon URL replaces the text value, so the card never shows both the icon and
        // the value text.
        if (!helper.isBlankText(reward.iconUrl)) {
            rewardValueTv.setVisibility(View.GONE)

            rewardIconIv.loadImage(reward.iconUrl)
            rewardIconIv.setVisibility(View.VISIBLE)
        } else {
            rewardIconIv.setVisibility(View.GONE)

            // The value and unit are joined, for example "20" and "pts" give "20pts"; the unit and
            // the 0.5f factor are then passed to helper.scaleAtSymbolOrPlain to style the unit
            // part.
            val rewardValueText = reward.value + reward.valueUnit
            rewardValueTv.text = helper.scaleAtSymbolOrPlain(rewardValueText, reward.valueUnit, 0.5f)
            rewardValueTv.setVisibility(View.VISIBLE)
        }
        FragmentHelper.setTextOrGone(rewardValueMsgTv, reward.desc)
    }

    private fun bindStatus(item: HomeRewardInfo.RewardData.CardGroup.ActivityItem) {
        val status: HomeRewardInfo.RewardData.CardGroup.ActivityItem.Status? = item.status
        if (status == null) {
            statusTimeTv.setVisibility(View.GONE)
            return
        }
        // Codes 1 and 2 both show activityStatusTime and differ only in background; any other
        // code, like a null status, hides the label.
        when (status.getStatusCode()) {
            1 -> {
                FragmentHelper.setTextOrGone(statusTimeTv, item.date.activityStatusTime)
                statusTimeTv.setBackgroundResource(R.drawable.home_reward_app_card_red_bg_btn)
            }
            2 -> {
                FragmentHelper.setTextOrGone(statusTimeTv, item.date.activityStatusTime)
                statusTimeTv.setBackgroundResource(R.drawable.home_reward_app_card_complete_bg_btn)
            }
            else -> {
                statusTimeTv.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Supplies one text cell per sign-in date to the grid; setData swaps the list in place so the
     * grid stays bound to the same adapter.
     */
    private class SignInAdapter(private var data: List<HomeRewardInfo.RewardData.CardGroup.ActivityItem.Progress.ProgressDate>) : BaseAdapter() {

        private var inflater: LayoutInflater? = null

        fun setData(data: List<HomeRewardInfo.RewardData.CardGroup.ActivityItem.Progress.ProgressDate>) {
            this.data = data
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return data.size
        }

        override fun getItem(position: Int): Any {
            return data.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var holder: ViewHolder
            // Recycled cells carry their ViewHolder in the view tag, set when the cell was first
            // inflated, so they avoid a new inflate and lookup.
            if (convertView != null) {
                holder = convertView.tag as ViewHolder
            } else {
                holder = ViewHolder()
                // The inflater is created once from the first parent's context and reused for
                // every later cell.
                if (inflater == null) {
                    inflater = LayoutInflater.from(parent.getContext())
                }
                // The cell is inflated with the grid as parent for its layout params but is not
                // attached, since the grid adds the returned view itself.
                holder.view = inflater!!.inflate(R.layout.home_csrb_app_reward_sign_cell, parent, false) as KfTextView
                holder.view.setTag(holder)
            }
            val item: HomeRewardInfo.RewardData.CardGroup.ActivityItem.Progress.ProgressDate = getItem(position) as HomeRewardInfo.RewardData.CardGroup.ActivityItem.Progress.ProgressDate
            holder.view.text = item.text
            // Each branch resets the drawable, padding, text colour and background, so a recycled
            // cell keeps no style from the date it showed before.
            when (item.type) {
                // Type 1 is the only style with a dot drawable above the text and top padding to
                // make room for it.
                1 -> {
                    holder.view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_reward_app_card_dot, 0, 0)
                    holder.view.setPadding(0, FragmentHelper.getDimensionPixelSize(R.dimen.wallet_margin_5dp), 0, 0)
                    holder.view.setTextColor(FragmentHelper.getColor(R.color.ffe9ae))
                    holder.view.setBackgroundResource(R.drawable.home_reward_app_card_sign_today_bg)
                }
                2 -> {
                    holder.view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    holder.view.setPadding(0, 0, 0, 0)
                    holder.view.setTextColor(Color.BLACK)
                    holder.view.setBackgroundResource(R.drawable.home_reward_app_card_dot_miss)
                }
                else -> {
                    holder.view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    holder.view.setPadding(0, 0, 0, 0)
                    holder.view.setTextColor(FragmentHelper.getColor(R.color.ff937e))
                    holder.view.setBackgroundResource(R.drawable.home_reward_app_card_dot_sign)
                }
            }
            return holder.view
        }

        private class ViewHolder {
            lateinit var view: KfTextView
        }
    }

    companion object {

        private var layoutId = R.layout.home_reward_card_layout

        /**
         * Inflates the card layout against the parent for its layout params without attaching it,
         * as the list adapter expects.
         */
        fun create(layoutInflater: LayoutInflater, group: ViewGroup?): HomeRewardCardViewHolder {
            val view: View = layoutInflater.inflate(layoutId, group, false)
            return HomeRewardCardViewHolder(view)
        }
    }
}
